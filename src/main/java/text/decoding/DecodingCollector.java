/*
 * Holds a source flow plus a content type, charset, type info and value, and on each collect
 * routes the source's items into a new DecodingFlowCollector built from them around the downstream
 * collector. A fresh wrapper per call means repeated collections share no wrapper state.
 */
package text.decoding;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import io.ktor.util.reflect.TypeInfo;

import io.ktor.http.ContentType;

import java.nio.charset.Charset;

public final class DecodingCollector implements Flow {
    public final TypeInfo typeInfo;
    public final ContentType contentType;
    public final Object value;
    public final Flow source;
    public final Charset charset;

    /**
     * Only stores the arguments; nothing is collected or checked until collect.
     */
    public DecodingCollector(Flow source, ContentType contentType, Charset charset, TypeInfo typeInfo, Object value) {
        this.source = source;
        this.contentType = contentType;
        this.charset = charset;
        this.typeInfo = typeInfo;
        this.value = value;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        DecodingFlowCollector extensionCollector = new DecodingFlowCollector(collector, this.contentType, this.charset, this.typeInfo, this.value);
        Object result = this.source.collect(extensionCollector, continuation);
        // COROUTINE_SUSPENDED must be passed back unchanged so the caller suspends too. Any other
        // result means source has finished collecting, and Unit is returned in its place.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
