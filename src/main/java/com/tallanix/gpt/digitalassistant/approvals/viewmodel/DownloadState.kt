/*
 * The four states a download can be in, starting at None.
 */
package com.tallanix.gpt.digitalassistant.approvals.viewmodel

enum class DownloadState {
    None, Success, Loading, Failure
}
