/*
 * Groups a list of rows under a section name that may be null.
 */
package com.tallanix.gpt.digitalassistant.ui.screens.settings.model

data class SectionData(val name: String?, val rows: List<RowData>)
