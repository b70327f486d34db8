package app.legal.ui2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.Content
import progress.ProgressViews
import theme.AppColors
import utils.ImageUrlView

/**
 * Renders one of four card parts for the same content, picked by variant: 0 and 2 draw a thumbnail
 * image, 1 draws a priced card and any other value draws a progress card.
 */
class ContentCardRenderer(val content: Content?, val variant: Int) {

    /**
     * Variants 0 and 1 accept a null content. Variant 2 and the progress card dereference it with
     * !! and throw NullPointerException when it is null. p1 is the enclosing card's scope.
     */
    @Composable
    operator fun invoke(p1: Any?) {
      when (variant) {
          0 -> {
                  // The placeholder is picked in this order: a free content comes first, then a
                  // "document" type, then the general placeholder. A null content gets the general
                  // placeholder and an empty image string.
                  ImageUrlView(
                      Modifier.fillMaxSize(),
                      content?.contentImage ?: "",
                      if (content?.isFree == true) R.drawable.placeholder_earened_content else if (
                          content?.contentType == "document") R.drawable.placeholder_document_sample else R.drawable.placeholder_content
                  )
          }
          1 -> {
                  val modifier = Modifier
                  // Outer column holding the thumbnail, the texts and the price row
                  Column(modifier = modifier.padding(9.dp)) {
                  // Thumbnail box
                  // The ratio passed here, 1.7777778, equals 16 / 9.
                  Box(
                      modifier = modifier.fillMaxWidth(1f).aspectRatio(1.7777778f)
                          .background(AppColors.cardBackground, RoundedCornerShape(12.dp)),
                      contentAlignment = Alignment.Center,
                  ) {
                      // The thumbnail inside this box is another renderer over the same content
                      // with variant 0. It uses the free and type placeholders, unlike variant 2.
                      Card(shape = RoundedCornerShape(8.dp)) { ContentCardRenderer(content, 0)(this) }
                  }

                  // This resource is used only when the content's name is null. Free videos and
                  // free documents each get their own resource. Otherwise "video" gets the lecture
                  // string, and every other type, including a null content, gets the document
                  // string.
                  val titleRes =
                      if (content != null && content.isFree && content.contentType == "video") {
                          2131951858
                      } else if (content != null && content.isFree && content.contentType == "document") {
                          2131951857
                      } else {
                          if (content?.contentType == "video") R.string.lecture else R.string.document
                      }
                  val padding = 5.dp
                  val name = content?.contentName
                  val title = name ?: stringResource(titleRes)
                  val titleColor = AppColors.titleColor
                  Text(
                      title,
                      modifier.padding(top = 15.dp, bottom = padding).fillMaxWidth(1f)
                          .background(AppColors.titleBackground, RoundedCornerShape(4.dp)),
                      textAlign = TextAlign.Center,
                      style = MaterialTheme.typography.bodyMedium.copy(color = titleColor, fontSize = 11.sp),
                  )
                  // The same 5 dp value serves as the title's bottom padding and as this spacer.
                  Spacer(modifier.height(padding))
                  Text(
                      stringResource(R.string.text_learn_how_to_avoid_this_subject),
                      textAlign = TextAlign.Start,
                      style = MaterialTheme.typography.labelMedium.copy(color = AppColors.titleText),
                  )

                  // Row with the item count and, for videos, a play icon
                  Row(modifier.fillMaxWidth(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                  val lessonsLabel = stringResource(R.string.lessons_in_code)
                  val lecturesLabel = stringResource(R.string.lectures_in_code)
                  // StringBuilder appends a null listCount, or a null content, as the text "null".
                  // For example, listCount 12 with type "video" gives "12 " followed by the
                  // lessons_in_code string.
                  val countBuilder = StringBuilder().append(content?.listCount).append(' ')
                  val type = content?.contentType
                  // "video" picks the lessons label and every other type, null included, picks the
                  // lectures label.
                  val countText = countBuilder.append(if (type != "video") lecturesLabel else lessonsLabel).toString()
                  Text(
                      countText,
                      textAlign = TextAlign.Start,
                      style = MaterialTheme.typography.labelMedium.copy(color = AppColors.countColor),
                  )
                  // The play icon is drawn only for "video".
                  if (content?.contentType == "video") {
                      Image(painterResource(R.drawable.play_video), "video icon", modifier.padding(start = padding))
                  }
                  }

                  // Row with the price (or free label) and the bought / cart marker
                  Row(modifier.fillMaxWidth(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                  val currencyLabel = stringResource(2131951745)
                  val freeLabel = stringResource(2131951856)
                  // Only a free content shows the free label. A null content takes the priced
                  // path.
                  val isFree = content != null && content.isFree
                  // For example, price 150 becomes "150 " followed by the currency string. A null
                  // price prints as "null".
                  val priceText = if (isFree) freeLabel
                  else StringBuilder().append(content?.price).append(' ').append(currencyLabel).toString()
                  val priceColor = AppColors.priceColor
                  Text(priceText, style = MaterialTheme.typography.bodyLarge.copy(color = priceColor, fontSize = 12.sp))
                  // This spacer takes the rest of the row, placing it between the price and the
                  // trailing marker.
                  Spacer(modifier.weight(1f))
                  // The marker is drawn only for priced content.
                  if (!isFree) {
                      // Only true shows the purchased text; false shows the cart icon.
                      if (content?.isUserBoughtThisContentBefore == true) {
                          Text(
                              stringResource(2131952145),
                              style = MaterialTheme.typography.bodyLarge.copy(color = priceColor, fontSize = 12.sp),
                          )
                      } else {
                          Image(painterResource(R.drawable.cart_ic), "add serial")
                      }
                  }
                  }
                  }
          }
          2 -> {
                  // This variant requires a non-null content. The placeholder depends only on the
                  // type here, with no free check.
                  val image = content!!.contentImage
                  ImageUrlView(
                      Modifier.fillMaxSize(),
                      image ?: "",
                      if (content.contentType == "document") R.drawable.placeholder_document_sample else R.drawable.placeholder_content
                  )
          }
          else -> {
                  val modifier = Modifier
                  // Outer column holding the thumbnail, progress, type and action button
                  Column(modifier.padding(9.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                  // This radius is shared by the thumbnail background and the action button
                  // border, so changing it changes both.
                  val cornerRadius = 12.dp
                  // Thumbnail box
                  Box(
                      modifier.fillMaxWidth(1f).aspectRatio(1.7777778f).background(AppColors.cardBackground, RoundedCornerShape(cornerRadius)),
                      contentAlignment = Alignment.Center,
                  ) {
                      // 8 dp is used both for the thumbnail shape and for the start padding of
                      // the action icon.
                      // The thumbnail inside this box is the variant 2 renderer, which requires a
                      // non-null content.
                      Card(shape = RoundedCornerShape(8.dp)) { ContentCardRenderer(content, 2)(this) }
                  }
                  val gap = 8.dp
                  val padding = 5.dp
                  // A null content throws here. A null materialName is shown as an empty title.
                  val materialName = content!!.materialName
                  val title = materialName ?: ""
                  Text(
                      title,
                      modifier.padding(top = 15.dp, bottom = padding).fillMaxWidth(1f)
                          .background(AppColors.titleBackground, RoundedCornerShape(4.dp)),
                      textAlign = TextAlign.Center,
                      style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.titleColor, fontSize = 11.sp),
                  )

                  // Row with the progress percentage and indicator
                  Row(modifier.fillMaxWidth(1f), verticalAlignment = Alignment.CenterVertically) {
                  // For example, progress 40 gives "40%".
                  val progressText = "${content.progressPercent}%"
                  val progressColor = AppColors.progressColor
                  Text(progressText, style = MaterialTheme.typography.bodyMedium.copy(color = progressColor))
                  Spacer(modifier.width(padding))
                  Box(modifier.weight(1f)) {
                      ProgressViews.ProgressIndicator(content.progressPercent)
                  }
                  }

                  // Row with the content type icon and label
                  Row(modifier.fillMaxWidth(1f), verticalAlignment = Alignment.CenterVertically) {
                  val lectureLabel = stringResource(R.string.lecture)
                  val documentLabel = stringResource(R.string.document)
                  Image(painterResource(if (content.contentType == "video") 2131231237 else 2131231037), if (content.contentType == "video") lectureLabel else documentLabel)
                  // "video" shows the lecture label and every other type, null included, shows the
                  // document label. The icon above follows the same test.
                  val typeLabel = if (content.contentType == "video") lectureLabel else documentLabel
                  Text(
                      typeLabel,
                      modifier.padding(start = padding),
                      textAlign = TextAlign.Start,
                      style = MaterialTheme.typography.bodyLarge.copy(color = AppColors.progressColor, fontSize = 12.sp),
                  )
                  }

                  // Bordered action button
                  Box(
                      modifier.padding(top = padding).background(Color.Transparent, RectangleShape)
                          .border(BorderStroke(1.dp, AppColors.borderColor), RoundedCornerShape(cornerRadius)),
                      contentAlignment = Alignment.Center,
                  ) {
                      Row(modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                          Text(stringResource(2131951742), color = AppColors.actionColor, style = MaterialTheme.typography.labelMedium)
                          Image(painterResource(2131231017), "Icon", modifier.padding(start = gap))
                      }
                  }
                  }
          }
      }
    }
}
