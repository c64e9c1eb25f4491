package com.tallanix.gpt.digitalassistant.translate.model

/**
 * Represents a translate item in the translate section of the app.
 */
sealed class TranslateItem {

	/**
	 * Represents a translate document item in the translate documents list.
	 *
	 * @property docName The name of the document to be translated.
	 * @property details The list of details for translating the document to each language.
	 */
	data class TranslateDocumentItem(val docName: String, val details: MutableList<TranslateDocumentItemDetails>): TranslateItem() {

		/**
		 * Determines the overall [TranslateStatus] of the document translation process based
		 * on the status of individual language files.
		 *
		 * @return The [TranslateStatus] of the document translation process.
		 */
		fun getStatus(): TranslateStatus {
			// Order matters: one failed language makes the whole document ERROR even while others
			// are still running. An empty details list yields COMPLETE, because zero of zero
			// counts as all complete.
			return when {
				hasError -> TranslateStatus.ERROR
				isInProgress -> TranslateStatus.IN_PROCESS
				isCompleted -> TranslateStatus.COMPLETE
				else -> TranslateStatus.QUEUED
			}
		}

		/**
		 * Checks whether any language file translation has failed.
		 *
		 * @return `true` if any language file translation has failed, `false` otherwise.
		 */
		private val hasError get(): Boolean {
			return details.any { it.status == TranslateStatus.ERROR }
		}

		/**
		 * Checks whether any language file translation is still in progress.
		 *
		 * @return `true` if any language file translation is still in progress, `false` otherwise.
		 */
		private val isInProgress get(): Boolean {
			// QUEUED details count as in progress, so one queued language among completed ones
			// reports IN_PROCESS, not QUEUED.
			return details.any { it.status == TranslateStatus.IN_PROCESS || it.status == TranslateStatus.QUEUED }
		}

		/**
		 * Checks whether all language file translations have completed successfully.
		 *
		 * @return `true` if all language file translations have completed successfully, `false` otherwise.
		 */
		private val isCompleted: Boolean get() {
			// True for an empty list, since 0 == 0.
			return details.count { it.status == TranslateStatus.COMPLETE } == details.size
		}

		/**
		 * Adds or updates the translation details for the specified language.
		 *
		 * If the translation details for the language already exist, the existing details will be replaced.
		 * Otherwise, the new details will be added to the list of details.
		 *
		 * @param value The updated translation details.
		 */
		@Synchronized
		fun addUpdate(value: TranslateDocumentItemDetails) {
			// Languages are matched by English name only. A match is replaced in place, keeping
			// its position; if names repeat, only the first match is replaced.
			val index: Int = details.indexOfFirst { it.languageEnglishName == value.languageEnglishName }
			if (index == -1)
				details.add(value)
			else
				details[index] = value
		}

		/**
		 * Marks all translations as completed.
		 */
		@Synchronized
		fun markCompleted() {
			// Changes the status of the existing detail objects, so every holder of those objects
			// sees the change.
			details.forEach { it.status = TranslateStatus.COMPLETE }
		}

		/**
		 * Marks all translations as failed.
		 */
		@Synchronized
		fun markFailed() {
			details.forEach { it.status = TranslateStatus.ERROR }
		}
	}

	/**
	 * Represents a translation of text from a source language to the target language.
	 *
	 * @property text the translated text.
	 * @property fromLanguage the language of the original text.
	 * @property toLanguage the language the text has been translated to.
	 * @property isError whether an error occurred during translation.
	 * @property isLoading whether the translation is in progress.
	 * @property isExpanded whether the card view is expanded.
	 */
	data class TranslateTextItem(
		var isExpanded: Boolean,
		var isError: Boolean,
		var isLoading: Boolean,
		var text: String,
		val fromLanguage: String,
		val toLanguage: String
	): TranslateItem() {
		/**
		 * Built on each access, e.g. "English" and "French" give "ENGLISH → FRENCH".
		 */
		val heading get() = "$fromLanguage \u2192 $toLanguage".uppercase()
	}
}
