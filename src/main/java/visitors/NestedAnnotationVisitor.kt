/*
 * Forwards every argument visit of a nested annotation to the loader's visitor and, at its end,
 * stores the finished descriptor in parent's argument map under name. The inner visitEnd runs
 * first, so list is complete before it is read.
 */
package visitors

import app.editor.TaskRepository
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.AnnotationValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue

/**
 * Visits an annotation used as argument [name] of the annotation [parent] visits: [visitor] collects it
 * into [list], and at the end its descriptor becomes that argument.
 */
class NestedAnnotationVisitor(
    private val visitor: AnnotationArgumentVisitor,
    private val parent: TaskRepository,
    private val name: Name?,
    private val list: ArrayList<Any>,
) : AnnotationArgumentVisitor by visitor {
    override fun visitEnd() {
        visitor.visitEnd()
        // single() throws unless exactly one descriptor was collected; a null name is still used
        // as a key, which HashMap allows.
        @Suppress("UNCHECKED_CAST")
        (parent.source as HashMap<Name?, ConstantValue<*>>)[name] = AnnotationValue(list.single() as AnnotationDescriptor)
    }
}
