/*
 * Holds every argument of one ManageTranslateDocuments call in private vals, so Compose can run
 * that call again later. Each run gets a Composer and a force value from Compose and passes them
 * on after the stored values.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.compose.runtime.Composer

// Restart lambda that recomposes ManageTranslateDocuments with the captured arguments and change flags.
class manageTranslateDocuments6Lambda5(
    private val firstList: List<*>,
    private val secondList: List<*>,
    private val thirdList: List<*>,
    private val fourthList: List<*>,
    private val fifthList: List<*>,
    private val firstHandler: Function1<*, *>,
    private val number: Int?,
    private val firstCallback: Function0<*>,
    private val secondHandler: Function1<*, *>,
    private val thirdHandler: Function1<*, *>,
    private val secondCallback: Function0<*>,
    private val thirdCallback: Function0<*>,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int
) : (Composer, Int) -> Any? {
    /**
     * Nothing stored changes, so every invoke repeats the same arguments in constructor order;
     * only composer and force differ.
     */
    override fun invoke(composer: Composer, force: Int): Any? {
        // Whatever this returns is passed back unchanged as Any?, which the (Composer, Int) ->
        // Any? type requires.
        return recomposeManageTranslateDocuments(
            firstList, secondList, thirdList, fourthList, fifthList, firstHandler, number, firstCallback,
            secondHandler, thirdHandler, secondCallback, thirdCallback, changed, changed1, defaults, composer, force
        )
    }
}
