/*
 * Lists the training types, each carrying its own name as value.
 */
package com.tallanix.gpt.digitalassistant.tasks.viewmodel

enum class TrainingType(val value: String) {
    NONE("NONE"),
    REQUIRED("REQUIRED"),
    OPTIONAL("OPTIONAL"),
    MANDATORY("MANDATORY")
}
