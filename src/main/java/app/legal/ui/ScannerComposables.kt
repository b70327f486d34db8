package app.legal.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import theme.AppColors

/** The icons of the serial field's buttons: paste, start scanning, stop scanning. */
object ScannerComposables {
    @JvmField
    val pasteIcon: @Composable () -> Unit = { Icon(Icons.Filled.ContentPaste, "Paste", tint = AppColors.primary) }

    @JvmField
    val scanIcon: @Composable () -> Unit = { Icon(Icons.Filled.QrCodeScanner, "Scan", tint = AppColors.secondary) }

    @JvmField
    val stopScanIcon: @Composable () -> Unit = { Icon(Icons.Filled.Close, "Stop scanning", tint = Color.White) }
}
