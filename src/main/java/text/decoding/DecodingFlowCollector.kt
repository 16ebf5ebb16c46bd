/*
 * Serializes one fixed value with each extension the upstream flow emits and forwards each result,
 * null included, to the wrapped collector, one emit per extension.
 */
package text.decoding

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.kotlinx.KotlinxSerializationExtension
import io.ktor.util.reflect.TypeInfo
import java.nio.charset.Charset
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives each serialization extension of DecodingCollector's source and passes on what it makes of the value
 * (null when the extension does not handle it).
 */
class DecodingFlowCollector(
    private val collector: FlowCollector<OutgoingContent?>,
    private val contentType: ContentType,
    private val charset: Charset,
    private val typeInfo: TypeInfo,
    private val value: Any?,
) : FlowCollector<KotlinxSerializationExtension> {
    override suspend fun emit(value: KotlinxSerializationExtension) {
        // this.value is the constructor's value; the bare value here is the extension being
        // emitted.
        collector.emit(value.serialize(contentType, charset, typeInfo, this.value))
    }
}
