/*
 * Renders a scrollable list of prompts as cells, with a header slot above them. Each Prompt is
 * first turned into PromptCellData by promptCellData, which builds its display tags.
 * AllPromptsList then feeds that data into a LazyColumn whose content lambda is cached with
 * remember. The header defaults to a search bar row, and every cell receives the same click,
 * share, like and bookmark callbacks. Selection is not held here: the caller passes
 * selectedPromptCellData in and receives the tapped cell through onClick.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.prompt

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.Prompt

/**
 * The caller supplies the modifier, and content replaces the whole header row; the share, like and
 * bookmark callbacks default to doing nothing.
 */
@Composable
fun AllPromptsList(
    prompts: List<Prompt>,
    modifier: Modifier,
    selectedPromptCellData: PromptCellData?,
    onClick: (PromptCellData) -> Unit,
    onShareClicked: (PromptCellData) -> Unit = {},
    onLikeClicked: (PromptCellData) -> Unit = {},
    onBookmarkClicked: (PromptCellData) -> Unit = {},
    content: @Composable () -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()

                .padding(integerResource(R.integer.size_10).dp)
                .background(
                    colorResource(R.color.primary),
                    shape = RoundedCornerShape(integerResource(R.integer.size_6).dp)
                )
                .padding(integerResource(R.integer.size_8).dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Magnifying glass icon
            Icon(
                Icons.Outlined.Search,
                modifier = Modifier.size(integerResource(R.integer.size_20).dp),
                contentDescription = "Search Icon",
                tint = colorResource(R.color.gray_400)
            )

            // BasicTextField for text input
            BasicTextField(

                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = integerResource(R.integer.size_8).dp)
                ,
                value = "",
                onValueChange = { txt -> },
                singleLine = true,
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = integerResource(R.integer.font_size_16).sp
                ),
                decorationBox = { innerTextField ->
                    Box {


                        if (true) {
                            Text(
                                text = "Search prompts",
                                color = colorResource(R.color.gray_400),
                                fontSize = integerResource(R.integer.font_14).sp
                            )
                        }
                        // The Box stacks the hint text and the input field in the same area, with
                        // the field drawn after the hint.
                        innerTextField()
                    }


                }
            )
        }
    }
) {
    // This list is recomputed on every recomposition and is then passed as a remember key, which
    // compares keys with equals.
    val allPromptsCellData = prompts.map {
        promptCellData(it)
    }.toMutableList()
    // The LazyListScope lambda is rebuilt only when a key differs from its previous value by
    // equals, so a new selection or a new callback produces fresh list content.
    val lazyContent: LazyListScope.() -> Unit = remember(
        allPromptsCellData,
        selectedPromptCellData,
        content,
        onShareClicked,
        onLikeClicked,
        onBookmarkClicked,
        onClick
    ) {
        {
            // The header is a single lazy item, so content, its spacers and the divider scroll
            // away together with the list.
            item {
                content()
                Spacer(
                    modifier = Modifier.height(integerResource(R.integer.size_10).dp)
                )
                HorizontalDivider()
                Spacer(
                    modifier = Modifier.height(integerResource(R.integer.size_10).dp)
                )
            }
            // A cell counts as selected when its id equals the selected cell's id, so a new
            // PromptCellData object with the same id is still highlighted.
            items(allPromptsCellData.size) { index: Int ->
                val isSelected = selectedPromptCellData?.id == allPromptsCellData[index].id
                PromptCell(
                    data = allPromptsCellData[index],
                    modifier = Modifier,
                    isSelected = isSelected,
                    onShareClicked = onShareClicked,
                    onLikeClicked = onLikeClicked,
                    onBookmarkClicked = onBookmarkClicked,
                    onClick = onClick
                )
                Spacer(
                    modifier = Modifier.height(integerResource(R.integer.size_10).dp)
                )
            }
            // This trailing empty item leaves extra scroll room below the last cell.
            item {
                Spacer(
                    modifier = Modifier.height(integerResource(R.integer.size_300).dp)
                )
            }
        }
    }
    LazyColumn(modifier = modifier, content = lazyContent)
}

/**
 * Tags are added in a fixed order before sorting: all target audiences, then the type, then
 * "Agent" if either systemPrompt or userContext is non-null, and finally a count label.
 */
private fun promptCellData(it: Prompt): PromptCellData {
    val tags = mutableListOf<String>().apply {
        addAll(it.targetAudience)
        add(it.type)
        if (it.systemPrompt != null || it.userContext != null) {
            add("Agent")
        }
        // Here size is the number of tags added so far. For two audiences, a type and an agent
        // prompt it is 4, which gives "Target audience 4".
        add("Target audience ${size}")
    }
    return PromptCellData(
        id = it.id,
        title = it.title,
        likes = it.likes,
        systemPrompt = it.systemPrompt,
        userContext = it.userContext,
        tags = tags.sorted().map {
            // Sorting happens before this prefix is added, so "Agent" is placed by its plain text,
            // and String ordering puts uppercase letters before lowercase ones.
            if (it == "Agent")
               "${"\uD83E\uDD16"} $it"
            else it
               },
        isLiked = it.isLiked,
        isBookmarked = it.isBookMarked
    )
}
