/*
 * Fetches the progress record of an asynchronous document translation, identified by a process
 * type and a user prompt id, and wraps it in a Result. The record comes from a single API call
 * with no retries, so each invocation is one round trip. Any exception from that call becomes a
 * failure without being logged, so callers learn the cause only through the Result.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tallanix.gpt.digitalassistant.translate.model.DocumentTranslateAsyncProcess

/*
Get Progress of document Translate asyncprocess
 */

class GetDocumentTranslateProgress(private val repository: TranslateApi) {
    suspend operator fun invoke(
        processType: String,
        userPromptId: Long
    ): Result<DocumentTranslateAsyncProcess> {
        return try {
            // The response passes straight through let into a success; nothing here inspects the
            // record, so whether the process has finished must be read from the returned object
            // itself.
            repository.getDocumentTranslationProgress(processType, userPromptId)
                .let {
                    Result.success(it)
                }
        } catch (e: Exception) {
            // Unlike the delete, MIME type and glossary calls, a failure here is not logged before
            // it is returned.
            Result.failure(e)
        }
    }

    // Sample progress response, kept for testing without the backend
    private fun dummyData() : DocumentTranslateAsyncProcess {

        val jsonData  = "{\"userPromptId\":179516,\"asyncProcess\":\"docTranslate\",\"asyncProcessCompleted\":false,\"settings\":{\"title\":\"Translate BUS-PAP-25728_English.pdf, TEC-180-549-EN_V10.pdf into English\",\"enforceQuotas\":true,\"followUpQuestionStrategy\":\"Last3Answers\",\"cachingStrategy\":\"Static\",\"processingStrategy\":\"Translation\",\"processingStrategyQa\":{\"model\":\"gpt-4\",\"temperature\":0.2,\"snippetSources\":[\"EnterpriseContent\"]},\"processingStrategyWriting\":{\"model\":\"gpt-4\",\"temperature\":0.7,\"conciseTone\":true},\"processingStrategyTranslation\":{\"model\":\"gpt-4\",\"temperature\":0.2,\"languages\":[\"en\"],\"docs\":[{\"name\":\"BUS-PAP-25728_English.pdf\",\"selected\":true},{\"name\":\"TEC-180-549-EN_V10.pdf\",\"selected\":true}]},\"processingStrategyDocAnalysis\":{\"model\":\"gpt-4\",\"temperature\":0.2,\"docs\":[]}},\"citations\":[],\"question\":\"Translate BUS-PAP-25728_English.pdf, TEC-180-549-EN_V10.pdf into English\",\"answer\":null,\"askTimestamp\":\"2024-12-02T13:31:04.226Z\",\"feedback\":null,\"instructionalErrorMessageId\":null,\"asyncProcessLastUpdateDt\":\"2024-12-02T13:31:06.286Z\",\"structuredAnswer\":{\"structureType\":\"docTranslate\",\"docTranslate\":{\"languages\":[{\"languageEnglishName\":\"English\",\"status\":\"error\"}],\"documents\":[{\"documentName\":\"BUS-PAP-25728_English.pdf\",\"status\":\"error\"},{\"documentName\":\"TEC-180-549-EN_V10.pdf\",\"status\":\"error\"}],\"outputFolderLink\":null,\"errors\":[{\"languageEnglishName\":\"English\",\"docName\":\"BUS-PAP-25728_English.pdf\",\"errorMessage\":\"Error: AxiosError: Request failed with status code 401\"},{\"languageEnglishName\":\"English\",\"docName\":\"TEC-180-549-EN_V10.pdf\",\"errorMessage\":\"Error: AxiosError: Request failed with status code 401\"}],\"details\":[{\"languageEnglishName\":\"English\",\"docName\":\"BUS-PAP-25728_English.pdf\",\"errorMessage\":\"Error: AxiosError: Request failed with status code 401\",\"status\":\"error\",\"url\":null},{\"languageEnglishName\":\"English\",\"docName\":\"TEC-180-549-EN_V10.pdf\",\"errorMessage\":\"Error: AxiosError: Request failed with status code 401\",\"status\":\"error\",\"url\":null}]}},\"questionAction\":\"QDocTranslate\",\"questionDisplayData\":{\"displayDataVersion\":\"v1\",\"displayData\":{\"languageNames\":[\"English\"],\"fileNames\":[\"BUS-PAP-25728_English.pdf\",\"TEC-180-549-EN_V10.pdf\"]}}}";

        return Gson().fromJson(jsonData, object : TypeToken<DocumentTranslateAsyncProcess>() {}.type) ;
    }
}
