/*
 * Builds what kotlin-reflect needs to read annotations from compiled classes. It checks whether a
 * class is a container of a repeatable annotation, hands out a new TaskRepository visitor for each
 * annotation, and turns raw argument values into constants through createConstant. Each visitor is
 * wired with this loader, the target class and the caller's result list.
 */
package loader

import app.editor.TaskRepository
import kotlin.reflect.jvm.internal.impl.SpecialJvmAnnotations
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.NotFoundClasses
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FindClassInModuleKt
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinClassFinder
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass.AnnotationArgumentVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinClassFinderKt
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.MetadataVersion
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValueFactory
import kotlin.reflect.jvm.internal.impl.resolve.constants.ErrorValue

/**
 * Loads annotations of binary classes into kotlin-reflect descriptors of [module] (kotlin-reflect's own
 * loader keeps these steps protected). The argument visitor is TaskRepository in its annotation role.
 */
class Loader(
    private val module: ModuleDescriptor,
    private val notFoundClasses: NotFoundClasses,
    private val classFinder: KotlinClassFinder,
) {
    /** A class marked as the implicit container of a repeatable annotation. */
    fun isRepeatableContainer(classId: ClassId): Boolean {
        // A class the finder cannot locate is never treated as a container.
        val klass = KotlinClassFinderKt.findKotlinClass(classFinder, classId, MetadataVersion.INSTANCE) ?: return false
        return SpecialJvmAnnotations.INSTANCE.isAnnotatedWithContainerMetaAnnotation(klass)
    }

    /** The visitor collecting one annotation of class [classId]; its descriptor is added to [result] at the end. */
    fun loadAnnotation(classId: ClassId, source: SourceElement, result: MutableList<*>): AnnotationArgumentVisitor {
        // A new visitor for each annotation keeps each annotation's argument map apart.
        val visitor = TaskRepository()
        visitor.formatter = this
        visitor.access = this
        visitor.source = HashMap<Name?, ConstantValue<*>>()
        visitor.settings = classId
        // The annotation's class descriptor, looked up across the module's dependencies, with
        // notFoundClasses standing in when the class is absent.
        visitor.resources = FindClassInModuleKt.findNonGenericClassAcrossDependencies(module, classId, notFoundClasses)
        visitor.support = source
        visitor.tags = result
        return visitor
    }

    companion object {
        /**
         * An argument value the factory cannot turn into a constant becomes an ErrorValue that
         * names the argument, so loading carries on instead of failing.
         */
        @JvmStatic
        fun createConstant(loader: Loader, name: Name?, value: Any?): ConstantValue<*> =
            ConstantValueFactory.INSTANCE.createConstantValue(value, loader.module)
                ?: ErrorValue.ErrorValueWithMessage("Unsupported annotation argument: $name")
    }
}
