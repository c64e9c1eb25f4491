/*
 * Wraps sectionMapComparator as a Comparator object for sorting calls such as sortedWith.
 */
package com.tallanix.gpt.digitalassistant.translate.view

val groupedTranslationComparator = Comparator(::sectionMapComparator)
