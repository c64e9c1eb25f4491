/*
 * Holds sixteen shared composable-lambda instances. Kotlin initializes the object once, on first
 * access, so every composition reuses these same objects. Each field passes a block and a fixed
 * integer key to composableLambdaInstance and casts the result to Function2<Composer, Int, Unit>,
 * the shape a no-argument composable takes when it is called with a Composer and an Int of change
 * flags. That cast is unchecked, which is why the warning is suppressed. Most blocks are top-level
 * values in this package, and each draws one menu label or icon.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Memoized composable lambdas of the context menu; each key identifies the lambda's group.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsContextMenuKt {

    /**
     * Every field passes false as the second argument and a distinct key. The runtime matches each
     * lambda's group by its key, so changing a key makes the group look new and drops any state
     * remembered inside it.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1811661307, false, `ComposableSingletons$ContextMenuKt$1`.`lambda-1`) as Function2<Composer, Int, Unit>

    /**
     * Wraps the undo icon block defined in ComposableSingletonsContextMenuKt9.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-2123622391, false, ComposableSingletonsContextMenuKt9) as Function2<Composer, Int, Unit>

    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(1608676791, false, `ComposableSingletons$ContextMenuKt$10`.`lambda-3`) as Function2<Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-1959357509, false, `ComposableSingletons$ContextMenuKt$11`.`lambda-4`) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(-889988123, false, `ComposableSingletons$ContextMenuKt$12`.`lambda-5`) as Function2<Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(-54210719, false, `ComposableSingletons$ContextMenuKt$13`.`lambda-6`) as Function2<Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(2050275978, false, `ComposableSingletons$ContextMenuKt$14`.`lambda-7`) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(2073476870, false, `ComposableSingletons$ContextMenuKt$15`.`lambda-8`) as Function2<Composer, Int, Unit>

    /**
     * From here on, each field wraps one top-level block defined alongside. lambda_9 takes the
     * text-selection label from ComposableSingletonsContextMenuKt16, then lambda_10 to lambda_16
     * take Kt2 to Kt8 in order: highlight icon, share label, share icon, copy label, copy icon,
     * export label and export icon.
     */
    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(-1889163285, false, ComposableSingletonsContextMenuKt16) as Function2<Composer, Int, Unit>

    internal val lambda_10: Function2<Composer, Int, Unit> = composableLambdaInstance(1324944999, false, ComposableSingletonsContextMenuKt2) as Function2<Composer, Int, Unit>

    internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(1119749355, false, ComposableSingletonsContextMenuKt3) as Function2<Composer, Int, Unit>

    internal val lambda_12: Function2<Composer, Int, Unit> = composableLambdaInstance(-2115131545, false, ComposableSingletonsContextMenuKt4) as Function2<Composer, Int, Unit>

    internal val lambda_13: Function2<Composer, Int, Unit> = composableLambdaInstance(820353177, false, ComposableSingletonsContextMenuKt5) as Function2<Composer, Int, Unit>

    internal val lambda_14: Function2<Composer, Int, Unit> = composableLambdaInstance(1547286173, false, ComposableSingletonsContextMenuKt6) as Function2<Composer, Int, Unit>

    internal val lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(698419002, false, ComposableSingletonsContextMenuKt7) as Function2<Composer, Int, Unit>

    internal val lambda_16: Function2<Composer, Int, Unit> = composableLambdaInstance(-798641090, false, ComposableSingletonsContextMenuKt8) as Function2<Composer, Int, Unit>
}
