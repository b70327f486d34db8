package app.pdf.loader

import app.remote.DataRepository
import app.selneza.base.BaseViewModel

/** One PDF file by id (route PdfRoot): its details and the "opened" mark in the preferences. */
class FileListViewModel(override val repository: DataRepository) : BaseViewModel(repository)
