package com.jetbrains.codeWithMe.config

import java.net.URI
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// The value types of the config records, in their plainest form: each is written as one JSON string
// (or, for the records with several parts, as an object).

/** A location (a path or URL) of an artifact, a session end or a setting. */
@Serializable
@JvmInline
value class Lookup(val location: String)

/** Writes a [Lookup] as its location string. */
object LocationSerializer : KSerializer<Lookup> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.jetbrains.codeWithMe.config.Location", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: Lookup) = encoder.encodeString(value.location)
  override fun deserialize(decoder: Decoder): Lookup = Lookup(decoder.decodeString())
}

/** Writes a [URI] as its string form. */
object UriSerializer : KSerializer<URI> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("java.net.URI", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: URI) = encoder.encodeString(value.toString())
  override fun deserialize(decoder: Decoder): URI = URI(decoder.decodeString())
}

@Serializable
@JvmInline
value class Permission(val name: String)

@Serializable
@JvmInline
value class Tag(val name: String)

@Serializable
@JvmInline
value class Policy(val name: String)

@Serializable
@JvmInline
value class AccessMode(val name: String)

@Serializable
@JvmInline
value class MD5(val hash: String)

@Serializable
data class Settings(val values: Map<String, String> = emptyMap())

@Serializable
data class Participant(val name: String, val displayName: String? = null)

@Serializable
data class Module(val name: String, val md5: MD5? = null)

@Serializable
data class ModuleInfo(val name: String, val url: String? = null, val md5: MD5? = null)

@Serializable
data class JreConfig(val url: String? = null, val version: String? = null)

/** How a client launcher connects to the product. */
@Serializable
data class SplitConnection(val settings: Map<String, String> = emptyMap())
