package com.tallanix.gpt.digitalassistant.session.data.network

import com.tallanix.gpt.digitalassistant.utils.camelcase

/**
 * Each call adds another "Additional Information" link field, so calling twice leaves two. The
 * "number" field gets the same link.
 */
fun appendingLink(fields: MutableList<DetailField>, compliance: Compliance, link: String) {
    fields.add(
        DetailField(
            name = "Additional Information",
            type = DetailType.Link,
            _value = DetailValue.LinkDetailsValue(
                LinkDetails(
                    display = when (compliance.systemId) {
                        SystemId.SERVICE_NOW_CHANGES -> {
                            "View this Change Request on ServiceNow"
                        }

                        SystemId.MY_LEARNING_RO -> {
                            "View this Change Request on My Learning"
                        }

                        else -> "View this request on ${compliance.systemId.name.camelcase()}"
                    },
                    link = link,
                )
            )
        )
    )

    // The plain-text "number" field links to the parent record in the source system
    fields.find { it.type == DetailType.String && it.name.lowercase().equals("number") }
        ?.let {
            // The same link as the link field above.
            it.link = link
        }
}
