/*
 * Gathers the values of one array-typed annotation argument as they are visited and, at the end,
 * writes them as a single array constant into the argument map that parent exposes through source.
 * Each visit adds one ConstantValue in arrival order. Nested annotations are built by the loader
 * into a scratch list and added only when their own visit ends.
 */
package model

import app.editor.TaskRepository
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.DescriptorResolverUtils
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.AnnotationValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValueFactory
import kotlin.reflect.jvm.internal.impl.resolve.constants.EnumValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.KClassValue
import loader.Loader

/**
 * Collects the elements of the array argument [name] of the annotation [parent] visits, and stores them
 * there as one array value, typed as the annotation's parameter (an unknown parameter stores nothing).
 */
class ArrayElementCollector(
    private val loader: Loader,
    private val name: Name?,
    private val parent: TaskRepository,
) : AnnotationArrayArgumentVisitor {
    /**
     * Order of arrival is kept, so the stored array lists elements as they were visited.
     */
    private val elements = ArrayList<ConstantValue<*>>()

    override fun visit(value: Any?) {
        elements.add(Loader.createConstant(loader, name, value))
    }

    override fun visitEnum(enumClassId: ClassId, enumEntryName: Name) {
        elements.add(EnumValue(enumClassId, enumEntryName))
    }

    override fun visitClassLiteral(value: ClassLiteralValue) {
        elements.add(KClassValue(KClassValue.Value.NormalClass(value)))
    }

    override fun visitAnnotation(classId: ClassId): AnnotationArgumentVisitor {
        val list = ArrayList<Any>()
        val visitor = loader.loadAnnotation(classId, SourceElement.NO_SOURCE, list)
        // Every call is forwarded to the loader's visitor, and only visitEnd is overridden, so the
        // descriptor is read after the loader has finished building it.
        return object : AnnotationArgumentVisitor by visitor {
            override fun visitEnd() {
                visitor.visitEnd()
                // single() throws unless the loader put exactly one descriptor into list.
                elements.add(AnnotationValue(list.single() as AnnotationDescriptor))
            }
        }
    }

    override fun visitEnd() {
        val name = name ?: return
        // A null argument name, or an annotation class without that parameter, ends here without
        // storing anything; the parameter's type becomes the array's type.
        val parameter = DescriptorResolverUtils.getAnnotationParameterByName(name, parent.resources as ClassDescriptor) ?: return
        // Storing under name replaces any earlier value for the same argument.
        @Suppress("UNCHECKED_CAST")
        (parent.source as HashMap<Name?, ConstantValue<*>>)[name] =
            ConstantValueFactory.INSTANCE.createArrayValue(elements, parameter.type)
    }
}
