package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.RdExtensible
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.util.reactive.Signal

/** Extra data of one file, made by the custom-data provider [providerId], as JSON. */
data class VirtualFileExtraDataHolder(val providerId: String, val fileId: RdFileId, val json: String)

/** The model that carries files' extra data to a client. */
class VirtualFilesExtrasModel {
  val sendExtraData: Signal<VirtualFileExtraDataHolder> = Signal()
}

fun getVirtualFilesExtrasModel(model: RdExtensible): VirtualFilesExtrasModel =
  model.getOrCreateExtension(VirtualFilesExtrasModel::class.java) { VirtualFilesExtrasModel() }
