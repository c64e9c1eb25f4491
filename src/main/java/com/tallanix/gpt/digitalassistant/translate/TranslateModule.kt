package com.tallanix.gpt.digitalassistant.translate

import org.koin.dsl.module

val translateModule = module {
}
