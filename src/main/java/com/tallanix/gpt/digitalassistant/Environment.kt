/*
 * Defines three deployment environments, each with its own client id and API base URL and a shared
 * default Graph base URL, plus a helper that runs the lambda matching a given environment.
 */
package com.tallanix.gpt.digitalassistant

sealed class Environment(val clientId: String, val baseUrl: String, val graphApiBaseUrl: String = "https://graph.microsoft.com/v1.0/") {

    data object Dev: Environment(
        clientId = "YOUR_DEV_CLIENT_ID",
        baseUrl = "https://dev.api.example"
    )

    data object QA: Environment(
        clientId = "YOUR_QA_CLIENT_ID",
        baseUrl = "https://qa.api.example"
    )

    data object Production: Environment(
        clientId = "YOUR_PRODUCTION_CLIENT_ID",
        baseUrl = "https://api.example"
    )
}

/**
 * The argument order is dev, production, qa, not the order the objects are declared in; because
 * Environment is sealed, the when needs no else branch.
 */
fun <T> executeForEnvironment(environment: Environment, dev: () -> T, production: () -> T, qa: () -> T): T {
    return when(environment) {
        Environment.Dev -> dev.invoke()
        Environment.Production -> production.invoke()
        Environment.QA -> qa.invoke()
    }
}
