package config

/** How quality rows are labelled: label formats applied in order, joined by the separator. */
data class QualityLabelConfig(val labelFormats: List<String>?, val separator: String?)
