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
    public final TypeInfo sink;
    public final ContentType decoder;
    public final Object context;
    public final Flow source;
    public final Charset charset;

    public DecodingCollector(Flow source, ContentType decoder, Charset charset, TypeInfo sink, Object context) {
        this.source = source;
        this.decoder = decoder;
        this.charset = charset;
        this.sink = sink;
        this.context = context;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        DecodingFlowCollector decoder = new DecodingFlowCollector(collector, this.decoder, this.charset, this.sink, this.context);
        Object result = this.source.collect(decoder, continuation);
        // COROUTINE_SUSPENDED must be passed back unchanged so the caller suspends too. Any other
        // result means source has finished collecting, and Unit is returned in its place.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
