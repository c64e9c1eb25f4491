package com.tallanix.gpt.digitalassistant.news.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.dp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.news.model.NewsDetails
import com.halilibo.richtext.markdown.Markdown
import com.halilibo.richtext.ui.material3.RichText

/**
 * Lazy list item content for one news detail: a full-width Column with the introduction and then
 * the article, each rendered as markdown and each left out when null (written plainly from
 * NewsDetailsItemLambda, IntroductionMarkdownLambda and ArticleMarkdownLambda).
 */
@Composable
fun LazyItemScope.NewsDetailsItemContent(newsDetails: NewsDetails) {
    Column(modifier = Modifier.fillMaxWidth()) {
        listOfNotNull(newsDetails.introduction, newsDetails.article).forEach { markdown ->
            RichText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = integerResource(R.integer.padding_16).dp, top = integerResource(R.integer.padding).dp,
                        end = integerResource(R.integer.padding_16).dp, bottom = integerResource(R.integer.padding).dp
                    ),
                style = gigiRichTextStyle()
            ) {
                Markdown(markdown)
            }
        }
    }
}
