package app.legal.ui2

import S0.J_2
import S0.P_2
import androidx.compose.foundation.BorderModifierNodeElement
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.Content
import utils.CommonUtils
import drawing.DrawBlock
import e0.U_2
import e0.W_2
import e0.u_2
import e0.x_2
import progress.ProgressViews
import state.StateUpdater
import theme.AppColors
import v0.X0_2
import v0.a1_2
import v0.b1_2
import z0.Q_2

/**
 * Renders one of four card parts for the same content, picked by variant: 0 and 2 draw a thumbnail
 * image, 1 draws a priced card and any other value draws a progress card. p1, p2 and p3 are cast
 * to x_2, z0.p_2 and Number, so passing any other types throws ClassCastException.
 */
class ContentCardRenderer(val content: Content?, val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Always returns Unit. Variants 0 and 1 accept a null content. Variant 2 and the progress card
     * dereference it with !! and throw NullPointerException when it is null.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
      when (variant) {
          0 -> {
              val scope = p1 as x_2
              val composer = p2 as z0.p_2
              val changed = (p3 as Number).toInt()
              // 0x51 is 81 (bits 0x40, 0x10 and 0x01), so the mask equals 16 only when bit 0x10 is
              // set and the other two are clear. The body is skipped, and only O() is called, just
              // when that holds and z() returns true.
              if ((changed and 0x51) != 16 || !composer.z()) {
                  // The placeholder is picked in this order: isFree == 1 comes first, then a
                  // "document" type, then the general placeholder. A null content gets the general
                  // placeholder and an empty image string.
                  CommonUtils.ImageUrlView(
                      androidx.compose.foundation.layout.d_2.c,
                      content?.image ?: "",
                      if (content?.isFree == 1) R.drawable.placeholder_earened_content else if (
                          content?.type == "document") R.drawable.placeholder_document_sample else R.drawable.placeholder_content,
                      composer,
                      6,
                      0
                  )
              } else {
                  composer.O()
              }
              return Unit
          }
          1 -> {
              val scope = p1 as x_2
              val composer = p2 as z0.p_2
              val changed = (p3 as Number).toInt()
              if ((changed and 0x51) != 16 || !composer.z()) {
                  // Outer column holding the thumbnail, the texts and the price row
                  val modifier = L0.l.b
                  val columnModifier = androidx.compose.foundation.layout.a_2.g(modifier, 9f)
                  val columnPolicy = u_2.a(e0.j_2.c, L0.b_2.o0, composer, 0)
                  val columnHash = composer.P
                  val columnLocals = composer.n()
                  val columnMaterialized = L0.a_2.d(columnModifier, composer)
                  val createNode = k1.i_2.b
                  // Every node opened below repeats this check and throws NullPointerException
                  // when the applier is not a z0.e_2, so no node is built with the wrong applier.
                  val hasApplier = composer.a is z0.e_2
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  // Each node follows the same order. It calls m(createNode) or g0() depending on
                  // O, then sets the policy, the locals, the hash and last the materialized
                  // modifier. Keep that order for any node added here.
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  val setPolicy = k1.i_2.e
                  z0.d_2.P(columnPolicy, setPolicy, composer)
                  val setLocals = k1.i_2.d
                  z0.d_2.P(columnLocals, setLocals, composer)
                  val setHash = k1.i_2.f
                  // The hash setter runs only when O is set or the stored J() value differs from
                  // the current hash. Otherwise the stored value is reused.
                  if (composer.O || composer.J() != columnHash) {
                      Tc.a_2.p(columnHash, composer, columnHash, setHash)
                  }
                  val setModifier = k1.i_2.c
                  z0.d_2.P(columnMaterialized, setModifier, composer)

                  // Thumbnail box
                  val boxAlignment = L0.b_2.e
                  // The ratio passed here, 1.7777778, equals 16 / 9.
                  val imageBoxModifier = androidx.compose.foundation.a_2.a(
                      androidx.compose.foundation.layout.a_2.b(
                          androidx.compose.foundation.layout.d_2.b(
                              modifier, 1f
                          ), 1.7777778f
                      ),
                      AppColors.cardBackground,
                      l0.e_2.a(12f)
                  )
                  val boxPolicy = e0.o_2.e(boxAlignment, false)
                  val boxHash = composer.P
                  val boxLocals = composer.n()
                  val boxMaterialized = L0.a_2.d(imageBoxModifier, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(boxPolicy, setPolicy, composer)
                  z0.d_2.P(boxLocals, setLocals, composer)
                  if (composer.O || composer.J() != boxHash) {
                      Tc.a_2.p(boxHash, composer, boxHash, setHash)
                  }
                  z0.d_2.P(boxMaterialized, setModifier, composer)
                  // The thumbnail inside this box is another renderer over the same content with
                  // variant 0. It uses the free and type placeholders, unlike variant 2.
                  v0.h0_2.b(
                      null,
                      l0.e_2.a(8f),
                      null,
                      null,
                      null,
                      H0.k.b(
                          1567118984,
                          ContentCardRenderer(content, 0),
                          composer
                      ),
                      composer,
                      196608,
                      29
                  )
                  // Closes the thumbnail box, so the title below becomes a child of the outer
                  // column.
                  composer.q(true)

                  // This resource is used only when content.name is null. Free videos and free
                  // documents each get their own resource. Otherwise "video" gets the lecture
                  // string, and every other type, including a null content, gets the document
                  // string.
                  val titleRes =
                      if (content != null && content.isFree == 1 && content.type == "video") {
                          2131951858
                      } else if (content != null && content.isFree == 1 && content.type == "document") {
                          2131951857
                      } else {
                          if (content?.type == "video") R.string.lecture else R.string.document
                      }
                  val padding = 5f
                  val titleModifier = androidx.compose.foundation.a_2.a(
                      androidx.compose.foundation.layout.d_2.b(
                          androidx.compose.foundation.layout.a_2.k(
                              modifier,
                              0.0f,
                              15f,
                              0.0f,
                              padding, 5
                          ), 1f
                      ),
                      AppColors.titleBackground,
                      l0.e_2.a(4f)
                  )
                  val name = content?.name
                  composer.T(-253522148)
                  // The resource lookup runs only when name is null. It is bracketed by
                  // T(-253522148) and q(false), as every conditional call in this file is
                  // bracketed by a T(...) and q(false) pair.
                  val title = name ?: F.h.K(titleRes, composer)
                  composer.q(false)
                  val typographyLocal = b1_2.a
                  val titleBaseStyle = (composer.l(typographyLocal) as a1_2).k
                  val titleColor = AppColors.titleColor
                  val titleStyle = t1.H_2.a(
                      titleBaseStyle, titleColor, G4.u_2.t(11), null, null,
                      0L, null, 0, 0L, null, null, 16777212
                  )
                  X0_2.b(
                      title, titleModifier, 0L, 0L, null, null, null, 0L, null, E1.i_2(3),
                      0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65020
                  )
                  // The same 5f value serves as the title's bottom padding and as this spacer.
                  e0.c_2.b(
                      androidx.compose.foundation.layout.d_2.c(modifier, padding),
                      composer
                  )
                  val subtitle = F.h.K(R.string.text_learn_how_to_avoid_this_subject, composer)
                  val subtitleStyle = t1.H_2.a(
                      (composer.l(typographyLocal) as a1_2).n, titleColor, 0L, null, null,
                      0L, null, 0, 0L, null, null, 16777214
                  )
                  X0_2.b(
                      subtitle, null, 0L, 0L, null, null, null, 0L, null, E1.i_2(5),
                      0L, 0, false, 0, 0, null, subtitleStyle, composer, 0, 0, 65022
                  )

                  // Row with the item count and, for videos, a play icon
                  val countRowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1f)
                  val verticalCenter = L0.b_2.m0
                  val horizontalStart = e0.j_2.a
                  val countRowPolicy = U_2.a(horizontalStart, verticalCenter, composer, 48)
                  val countRowHash = composer.P
                  val countRowLocals = composer.n()
                  val countRowMaterialized = L0.a_2.d(countRowModifier, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(countRowPolicy, setPolicy, composer)
                  z0.d_2.P(countRowLocals, setLocals, composer)
                  if (composer.O || composer.J() != countRowHash) {
                      Tc.a_2.p(countRowHash, composer, countRowHash, setHash)
                  }
                  z0.d_2.P(countRowMaterialized, setModifier, composer)
                  val lessonsLabel = F.h.K(R.string.lessons_in_code, composer)
                  val lecturesLabel = F.h.K(R.string.lectures_in_code, composer)
                  // StringBuilder appends a null listCount, or a null content, as the text "null".
                  // For example, listCount 12 with type "video" gives "12 " followed by the
                  // lessons_in_code string.
                  val countBuilder = StringBuilder().append(content?.listCount).append(' ')
                  val type = content?.type
                  // "video" picks the lessons label and every other type, null included, picks the
                  // lectures label.
                  val countText = countBuilder.append(if (type != "video") lecturesLabel else lessonsLabel).toString()
                  val countStyle = t1.H_2.a(
                      (composer.l(typographyLocal) as a1_2).n, AppColors.countColor, 0L, null, null,
                      0L, null, 0, 0L, null, null, 16777214
                  )
                  X0_2.b(
                      countText, null, 0L, 0L, null, null, null, 0L, null, E1.i_2(5),
                      0L, 0, false, 0, 0, null, countStyle, composer, 0, 0, 65022
                  )
                  // The play icon is drawn only for "video". The T(-98969263) and q(false) pair
                  // keeps that conditional call bracketed.
                  composer.T(-98969263)
                  if (content?.type == "video") {
                      val iconModifier = androidx.compose.foundation.layout.a_2.k(modifier, padding, 0.0f, 0.0f, 0.0f, 14)
                      U6.e_2.a(
                          E.e_2.u(R.drawable.play_video, composer),
                          "video icon",
                          iconModifier,
                          null,
                          null,
                          0.0f, null,
                          composer, 440, 120
                      )
                  }
                  composer.q(false)
                  // Closes the count row so the price row opens as a sibling in the outer column.
                  composer.q(true)

                  // Row with the price (or free label) and the bought / cart marker
                  val priceRowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1f)
                  val priceRowPolicy = U_2.a(horizontalStart, verticalCenter, composer, 54)
                  val priceRowHash = composer.P
                  val priceRowLocals = composer.n()
                  val priceRowMaterialized = L0.a_2.d(priceRowModifier, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(priceRowPolicy, setPolicy, composer)
                  z0.d_2.P(priceRowLocals, setLocals, composer)
                  if (composer.O || composer.J() != priceRowHash) {
                      Tc.a_2.p(priceRowHash, composer, priceRowHash, setHash)
                  }
                  z0.d_2.P(priceRowMaterialized, setModifier, composer)
                  val rowScope = W_2.a
                  val currencyLabel = F.h.K(2131951745, composer)
                  val freeLabel = F.h.K(2131951856, composer)
                  // Only isFree == 1 counts as free. A null content or any other value takes the
                  // priced path.
                  val isFree = content != null && content.isFree == 1
                  // For example, price 150 becomes "150 " followed by the currency string. A null
                  // price prints as "null".
                  val priceText = if (isFree) freeLabel
                  else StringBuilder().append(content?.price).append(' ').append(currencyLabel).toString()
                  composer.T(-98942468)
                  // The first time J() returns the empty marker, a new object is built and stored
                  // with d0. On later passes, the stored object from J() is reused.
                  var layoutState = composer.J()
                  val empty = z0.m_2.a
                  if (layoutState === empty) {
                      layoutState = z0.d_2.I(null, Q_2.f)
                      composer.d0(layoutState)
                  }
                  val priceLayout = layoutState as z0.W_2
                  composer.q(false)
                  val priceModifier = androidx.compose.ui.draw.a_2.c(modifier, DrawBlock(10))
                  val priceBaseStyle = (composer.l(typographyLocal) as a1_2).j
                  val priceColor = AppColors.priceColor
                  val priceStyle = t1.H_2.a(
                      priceBaseStyle, priceColor, G4.u_2.t(12), null, null,
                      0L, null, 0, 0L, null, null, 16777212
                  )
                  composer.T(-98935135)
                  var layoutCallback = composer.J()
                  if (layoutCallback === empty) {
                      // The callback wraps priceLayout, so that object has to be resolved before
                      // this one. Reordering the two blocks would hand the callback a different
                      // object.
                      layoutCallback = StateUpdater(priceLayout, 1)
                      composer.d0(layoutCallback)
                  }
                  @Suppress("UNCHECKED_CAST")
                  val onPriceLayout = layoutCallback as (Any?) -> Unit
                  composer.q(false)
                  // onPriceLayout is passed in the callback slot of X0_2.b, and the price modifier
                  // carries the DrawBlock(10) draw step.
                  X0_2.b(
                      priceText, priceModifier, 0L, 0L, null, null, null, 0L, null, null,
                      0L, 0, false, 0, 0, onPriceLayout, priceStyle, composer, 0, 196608, 32764
                  )
                  // This spacer is built through the row scope W_2.a, placing it between the price
                  // and the trailing marker.
                  e0.c_2.b(W_2.a(rowScope, modifier), composer)
                  // The marker is drawn only for priced content. The outer T(-98924100) pair wraps
                  // the whole conditional, and each branch opens its own T pair.
                  composer.T(-98924100)
                  if (!isFree) {
                      // Only true shows the purchased text. Both false and null show the cart
                      // icon.
                      if (content?.isUserBoughtThisContentBefore == true) {
                          composer.T(1228396210)
                          X0_2.b(
                              F.h.K(2131952145, composer), null, 0L, 0L, null, null, null, 0L, null, null,
                              0L, 0, false, 0, 0, null,
                              t1.H_2.a(
                                  (composer.l(typographyLocal) as a1_2).j, priceColor, G4.u_2.t(12), null, null,
                                  0L, null, 0, 0L, null, null, 16777212
                              ), composer, 0, 0, 65534
                          )
                      } else {
                          composer.T(1228754973)
                          U6.e_2.a(
                              E.e_2.u(R.drawable.cart_ic, composer),
                              "add serial",
                              null, null,
                              null,
                              0.0f, null,
                              composer, 56, 124
                          )
                      }
                      // Closes whichever branch pair (T(1228396210) or T(1228754973)) was opened
                      // above.
                      composer.q(false)
                  }
                  composer.q(false)
                  // The first q(true) closes the price row and the second closes the outer column.
                  // The count of q(true) calls must match the nodes opened in this variant.
                  composer.q(true)
                  composer.q(true)
              } else {
                  composer.O()
              }
              return Unit
          }
          2 -> {
              val scope = p1 as x_2
              val composer = p2 as z0.p_2
              val changed = (p3 as Number).toInt()
              if ((changed and 0x51) != 16 || !composer.z()) {
                  val modifier = androidx.compose.foundation.layout.d_2.c
                  // This variant requires a non-null content. The placeholder depends only on the
                  // type here, with no free check.
                  val image = content!!.image
                  CommonUtils.ImageUrlView(
                      modifier,
                      image ?: "",
                      if (content.type == "document") R.drawable.placeholder_document_sample else R.drawable.placeholder_content,
                      composer,
                      6,
                      0
                  )
              } else {
                  composer.O()
              }
              return Unit
          }
          else -> {
              val scope = p1 as x_2
              val composer = p2 as z0.p_2
              val changed = (p3 as Number).toInt()
              if ((changed and 0x51) != 16 || !composer.z()) {
                  // Outer column holding the thumbnail, progress, type and action button
                  val centerHorizontally = L0.b_2.p0
                  val arrangement = e0.j_2.e
                  val modifier = L0.l.b
                  val columnModifier = androidx.compose.foundation.layout.a_2.g(modifier, 9f)
                  val columnPolicy = u_2.a(arrangement, centerHorizontally, composer, 54)
                  val columnHash = composer.P
                  val columnLocals = composer.n()
                  val columnMaterialized = L0.a_2.d(columnModifier, composer)
                  val createNode = k1.i_2.b
                  val hasApplier = composer.a is z0.e_2
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  val setPolicy = k1.i_2.e
                  z0.d_2.P(columnPolicy, setPolicy, composer)
                  val setLocals = k1.i_2.d
                  z0.d_2.P(columnLocals, setLocals, composer)
                  val setHash = k1.i_2.f
                  if (composer.O || composer.J() != columnHash) {
                      Tc.a_2.p(columnHash, composer, columnHash, setHash)
                  }
                  val setModifier = k1.i_2.c
                  z0.d_2.P(columnMaterialized, setModifier, composer)

                  // Thumbnail box
                  val boxAlignment = L0.b_2.e
                  val imageBoxModifier = androidx.compose.foundation.layout.a_2.b(
                      androidx.compose.foundation.layout.d_2.b(
                          modifier, 1f
                      ), 1.7777778f
                  )
                  val cardBackground = AppColors.cardBackground
                  // This radius is shared by the thumbnail background and the action button
                  // border, so changing it changes both.
                  val cornerRadius = 12f
                  val imageBoxBackground = androidx.compose.foundation.a_2.a(
                      imageBoxModifier, cardBackground, l0.e_2.a(cornerRadius)
                  )
                  val boxPolicy = e0.o_2.e(boxAlignment, false)
                  val boxHash = composer.P
                  val boxLocals = composer.n()
                  val boxMaterialized = L0.a_2.d(imageBoxBackground, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(boxPolicy, setPolicy, composer)
                  z0.d_2.P(boxLocals, setLocals, composer)
                  if (composer.O || composer.J() != boxHash) {
                      Tc.a_2.p(boxHash, composer, boxHash, setHash)
                  }
                  z0.d_2.P(boxMaterialized, setModifier, composer)
                  // 8f is used both for the thumbnail shape and for the start padding of the
                  // action icon.
                  val gap = 8f
                  // The thumbnail inside this box is the variant 2 renderer, which requires a
                  // non-null content.
                  v0.h0_2.b(
                      null, l0.e_2.a(gap), null,
                      null, null, H0.k.b(-895020112, ContentCardRenderer(content, 2), composer),
                      composer,
                      196608, 29
                  )
                  composer.q(true)

                  val padding = 5f
                  val titleModifier = androidx.compose.foundation.a_2.a(
                      androidx.compose.foundation.layout.d_2.b(
                          androidx.compose.foundation.layout.a_2.k(
                              modifier,
                              0.0f, 15f, 0.0f, padding, 5
                          ), 1f
                      ),
                      AppColors.titleBackground,
                      l0.e_2.a(4f)
                  )
                  // A null content throws here. A null materialName is shown as an empty title.
                  val materialName = content!!.materialName
                  val title = materialName ?: ""
                  val typographyLocal = b1_2.a
                  val titleStyle = t1.H_2.a(
                      (composer.l(typographyLocal) as a1_2).k,
                      AppColors.titleColor,
                      G4.u_2.t(11), null, null,
                      0L, null, 0, 0L, null, null, 16777212
                  )
                  X0_2.b(
                      title, titleModifier, 0L, 0L, null, null, null, 0L, null, E1.i_2(3),
                      0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65020
                  )

                  // Row with the progress percentage and indicator
                  val progressRowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1f)
                  val verticalCenter = L0.b_2.m0
                  val horizontalStart = e0.j_2.a
                  val progressRowPolicy = U_2.a(horizontalStart, verticalCenter, composer, 48)
                  val progressRowHash = composer.P
                  val progressRowLocals = composer.n()
                  val progressRowMaterialized = L0.a_2.d(progressRowModifier, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(progressRowPolicy, setPolicy, composer)
                  z0.d_2.P(progressRowLocals, setLocals, composer)
                  if (composer.O || composer.J() != progressRowHash) {
                      Tc.a_2.p(progressRowHash, composer, progressRowHash, setHash)
                  }
                  z0.d_2.P(progressRowMaterialized, setModifier, composer)
                  val rowScope = W_2.a
                  // For example, progress 40 gives "40%". A null progress prints as "null%" here,
                  // while the indicator below receives 0.
                  val progressText = "${content.progress}%"
                  val progressBaseStyle = (composer.l(typographyLocal) as a1_2).k
                  val progressColor = AppColors.progressColor
                  X0_2.b(
                      progressText, null, 0L, 0L, null, null, null, 0L, null, null,
                      0L, 0, false, 0, 0, null,
                      t1.H_2.a(
                          progressBaseStyle, progressColor, 0L, null, null,
                          0L, null, 0, 0L, null, null, 16777214
                      ), composer, 0, 0, 65534
                  )
                  e0.c_2.b(androidx.compose.foundation.layout.d_2.j(modifier, padding), composer)
                  val progressBoxModifier = W_2.a(rowScope, modifier)
                  val progressBoxPolicy = e0.o_2.e(L0.b_2.a, false)
                  val progressBoxHash = composer.P
                  val progressBoxLocals = composer.n()
                  val progressBoxMaterialized = L0.a_2.d(progressBoxModifier, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(progressBoxPolicy, setPolicy, composer)
                  z0.d_2.P(progressBoxLocals, setLocals, composer)
                  if (composer.O || composer.J() != progressBoxHash) {
                      Tc.a_2.p(progressBoxHash, composer, progressBoxHash, setHash)
                  }
                  z0.d_2.P(progressBoxMaterialized, setModifier, composer)
                  val progress = content.progress
                  ProgressViews.ProgressIndicator(progress ?: 0, composer, 0)
                  // The first q(true) closes the indicator box and the second closes the progress
                  // row.
                  composer.q(true)
                  composer.q(true)

                  // Row with the content type icon and label
                  val typeRowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1f)
                  val typeRowPolicy = U_2.a(horizontalStart, verticalCenter, composer, 48)
                  val typeRowHash = composer.P
                  val typeRowLocals = composer.n()
                  val typeRowMaterialized = L0.a_2.d(typeRowModifier, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(typeRowPolicy, setPolicy, composer)
                  z0.d_2.P(typeRowLocals, setLocals, composer)
                  if (composer.O || composer.J() != typeRowHash) {
                      Tc.a_2.p(typeRowHash, composer, typeRowHash, setHash)
                  }
                  z0.d_2.P(typeRowMaterialized, setModifier, composer)
                  val lectureLabel = F.h.K(R.string.lecture, composer)
                  val documentLabel = F.h.K(R.string.document, composer)
                  U6.e_2.a(
                      E.e_2.u(if (content.type == "video") 2131231237 else 2131231037, composer),
                      lectureLabel, null, null, null, 0.0f, null, composer, 8, 124
                  )
                  val typeModifier = androidx.compose.foundation.layout.a_2.k(modifier, padding, 0.0f, 0.0f, 0.0f, 14)
                  // "video" shows the lecture label and every other type, null included, shows the
                  // document label. The icon above follows the same test.
                  val typeLabel = if (content.type == "video") lectureLabel else documentLabel
                  val typeStyle = t1.H_2.a(
                      (composer.l(typographyLocal) as a1_2).j, progressColor, G4.u_2.t(12), null, null,
                      0L, null, 0, 0L, null, null, 16777212
                  )
                  X0_2.b(
                      typeLabel, typeModifier, 0L, 0L, null, null, null, 0L, null, E1.i_2(5),
                      0L, 0, false, 0, 0, null, typeStyle, composer, 48, 0, 65020
                  )
                  // Closes the type row before the bordered action button opens.
                  composer.q(true)

                  // Bordered action button
                  val buttonModifier = androidx.compose.foundation.a_2.a(
                      androidx.compose.foundation.layout.a_2.k(
                          modifier,
                          0.0f, padding, 0.0f, 0.0f, 13
                      ), S0.t_2.g, J_2.a
                  )
                  val borderColor = AppColors.borderColor
                  val borderShape = l0.e_2.a(cornerRadius)
                  val borderBrush = P_2(borderColor)
                  // The border is 1f wide, drawn with a solid brush of borderColor and the shared
                  // corner shape.
                  val borderedModifier = buttonModifier.j(BorderModifierNodeElement(1f, borderBrush, borderShape))
                  val buttonBoxPolicy = e0.o_2.e(boxAlignment, false)
                  val buttonBoxHash = composer.P
                  val buttonBoxLocals = composer.n()
                  val buttonBoxMaterialized = L0.a_2.d(borderedModifier, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(buttonBoxPolicy, setPolicy, composer)
                  z0.d_2.P(buttonBoxLocals, setLocals, composer)
                  if (composer.O || composer.J() != buttonBoxHash) {
                      Tc.a_2.p(buttonBoxHash, composer, buttonBoxHash, setHash)
                  }
                  z0.d_2.P(buttonBoxMaterialized, setModifier, composer)
                  val buttonRowModifier = androidx.compose.foundation.layout.a_2.h(modifier, 10f, 3)
                  val buttonRowPolicy = U_2.a(horizontalStart, verticalCenter, composer, 48)
                  val buttonRowHash = composer.P
                  val buttonRowLocals = composer.n()
                  val buttonRowMaterialized = L0.a_2.d(buttonRowModifier, composer)
                  if (!hasApplier) {
                      z0.d_2.D()
                      throw NullPointerException()
                  }
                  composer.X()
                  if (composer.O) {
                      composer.m(createNode)
                  } else {
                      composer.g0()
                  }
                  z0.d_2.P(buttonRowPolicy, setPolicy, composer)
                  z0.d_2.P(buttonRowLocals, setLocals, composer)
                  if (composer.O || composer.J() != buttonRowHash) {
                      Tc.a_2.p(buttonRowHash, composer, buttonRowHash, setHash)
                  }
                  z0.d_2.P(buttonRowMaterialized, setModifier, composer)
                  val actionLabel = F.h.K(2131951742, composer)
                  val actionStyle = (composer.l(typographyLocal) as a1_2).n
                  X0_2.b(
                      actionLabel, null, AppColors.actionColor, 0L, null, null, null, 0L, null, null,
                      0L, 0, false, 0, 0, null, actionStyle, composer, 384, 0, 65530
                  )
                  val iconModifier = androidx.compose.foundation.layout.a_2.k(modifier, gap, 0.0f, 0.0f, 0.0f, 14)
                  U6.e_2.a(
                      E.e_2.u(2131231017, composer),
                      "Icon",
                      iconModifier,
                      null,
                      null,
                      0.0f, null,
                      composer, 440, 120
                  )
                  // These three calls close, in order, the button row, the bordered button box and
                  // the outer column.
                  composer.q(true)
                  composer.q(true)
                  composer.q(true)
              } else {
                  composer.O()
              }
              return Unit
          }
      }

    }

}
