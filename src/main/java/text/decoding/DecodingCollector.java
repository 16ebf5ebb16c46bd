package text.decoding;

import Ha.i_2;
import Ha.j_2;

import U8.C_2;

import Y8.c_2;

import Z8.a_2;

import app.editor.FlowBuilder;

import h8.e_2;

import java.nio.charset.Charset;

public final class DecodingCollector implements i_2 {
    public final u8.a_2 sink;
    public final e_2 decoder;
    public final Object context;
    public final FlowBuilder source;
    public final Charset charset;

    public DecodingCollector(FlowBuilder source, e_2 decoder, Charset charset, u8.a_2 sink, Object context) {
        this.source = source;
        this.decoder = decoder;
        this.charset = charset;
        this.sink = sink;
        this.context = context;
    }

    @Override
    public final Object collect(j_2 collector, c_2 continuation) {
        DecodingFlowCollector decoder = new DecodingFlowCollector(collector, this.decoder, this.charset, this.sink, this.context);
        Object result = this.source.collect(decoder, continuation);
        // COROUTINE_SUSPENDED must be passed back unchanged so the caller suspends too. Any other
        // result means source has finished collecting, and C_2.a is returned in its place.
        if (result == a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return C_2.a;
    }
}
