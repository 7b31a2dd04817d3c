/*
 * Routes a page's named call to a method of a module by reflection, turning the JSON params into
 * typed arguments. The first call runs ensureInit, which takes the configuration and the modules
 * from the app's BridgeService. Each module class's method table is built once and cached: index
 * entries first, then annotated methods for the names still free. Unknown names, bad params and
 * exceptions thrown by the method are logged, reported when the config allows, and answered
 * through the context with an error result.
 */
package com.bytedance.sdk.bridge

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.api.BridgeService
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the bridge modules and calls a module's method by the name that a page calls it by. A
 * module's methods come from the checked-in indexes, else from its @BridgeMethod annotations (on its
 * class, superclasses and interfaces).
 */
object BridgeManager {
    private const val TAG = "BridgeManager"

    /** The checked-in indexes (generated code), found by name as each module's index is. */
    private val indexNames = listOf("com.bytedance.sdk.bridge.BridgeIndex_bridge_base")
    /**
     * Built on first use; an index class that can't be loaded or instantiated is logged and left
     * out.
     */
    private val indexes: List<BridgeSubscriberIndex> by lazy {
        indexNames.mapNotNull { name ->
            try {
                Class.forName(name).getDeclaredConstructor().newInstance() as BridgeSubscriberIndex
            } catch (e: ReflectiveOperationException) {
                Log.w(TAG, "no bridge index $name")
                null
            }
        }
    }
    /**
     * A copy-on-write list, so modules can be registered while a call on another thread iterates
     * them.
     */
    private val modules = CopyOnWriteArrayList<Any>()
    /**
     * Method tables per module class, kept for the life of the process; two threads may build the
     * same class's table at once, and either result is kept.
     */
    private val subscriberInfos = ConcurrentHashMap<Class<*>, BridgeSubscriberInfo>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile
    private var initialized = false
    private var service: BridgeService? = null

    @Volatile
    var config: BridgeConfig = BridgeConfig.Builder().build()
        private set

    /** Registers a module for the calls of every page. */
    @JvmStatic
    fun register(module: Any) {
        // contains goes by equals, so an equal module is registered only once.
        if (!modules.contains(module)) {
            modules.add(module)
        }
    }

    @JvmStatic
    fun unregister(module: Any) {
        modules.remove(module)
    }

    /**
     * The app's BridgeService registers its modules and gives the configuration, once, before the
     * first call.
     */
    private fun ensureInit() {
        // Double-checked: the volatile flag skips the lock once init is done.
        if (initialized) {
            return
        }
        synchronized(this) {
            if (initialized) {
                return
            }
            try {
                // Without a BridgeService this returns early, but finally still marks init done,
                // so the lookup isn't retried and the default config stays, with debug off and
                // error reporting on.
                val bridgeService = ServiceManager.getServiceOrNull(BridgeService::class.java) ?: return
                service = bridgeService
                config = bridgeService.initBridgeConfig()
                bridgeService.initBridgeSDK()
            } finally {
                // Set even if the service throws, so a failed init isn't repeated on every call;
                // the exception still reaches that first caller.
                initialized = true
            }
        }
    }

    /**
     * Calls the method named [name] of the first module that has it, [extraModules] first, and
     * answers through [context]: a method of "ASYNC" runs on the main thread and answers itself; a
     * method that returns a BridgeResult has it sent.
     */
    @JvmStatic
    @JvmOverloads
    fun call(name: String, params: JSONObject?, context: BridgeContext, extraModules: List<Any> = emptyList()) {
        ensureInit()
        if (config.isDebug) {
            Log.d(TAG, "call $name params=$params")
        }
        // extraModules come first, so a caller's own modules shadow registered ones that use the
        // same name.
        val found = findMethod(name, extraModules + modules)
        if (found == null) {
            reportError(name, "no module has the method")
            context.callback(BridgeResult.createMethodNotFoundResult(name))
            return
        }
        val (module, info) = found
        val args = try {
            // Null params count as an empty object, so only required params can fail.
            buildArgs(info, params ?: JSONObject(), context)
        } catch (e: IllegalArgumentException) {
            reportError(name, e.message ?: "bad params")
            context.callback(BridgeResult.createParamsErrorResult(e.message))
            return
        }
        val invocation = Runnable { invoke(module, info, args, context) }
        // Sync methods, and calls already on the main thread, run inline; any other call is posted
        // and answers after call has returned.
        if (info.isSync || Looper.myLooper() == Looper.getMainLooper()) {
            invocation.run()
        } else {
            mainHandler.post(invocation)
        }
    }

    private fun invoke(module: Any, info: BridgeMethodInfo, args: Array<Any?>, context: BridgeContext) {
        try {
            val result = info.method.invoke(module, *args)
            // Any other return value, or none, sends nothing here; such a method must answer
            // through its context itself.
            if (result is BridgeResult) {
                context.callback(result)
            }
        } catch (e: InvocationTargetException) {
            // The method's own exception, unwrapped from the reflection wrapper.
            val cause = e.targetException
            reportError(info.name, cause.toString())
            context.callback(BridgeResult.createErrorResult(cause.message ?: cause.toString()))
        } catch (e: IllegalAccessException) {
            reportError(info.name, e.toString())
            context.callback(BridgeResult.createErrorResult(e.message))
        }
    }

    private fun findMethod(name: String, candidates: List<Any>): Pair<Any, BridgeMethodInfo>? {
        for (module in candidates) {
            // The first module in order whose class has the name wins.
            val info = subscriberInfo(module.javaClass).get(name) ?: continue
            return module to info
        }
        return null
    }

    private fun subscriberInfo(clazz: Class<*>): BridgeSubscriberInfo =
        subscriberInfos[clazz] ?: loadSubscriberInfo(clazz).also { subscriberInfos[clazz] = it }

    private fun loadSubscriberInfo(clazz: Class<*>): BridgeSubscriberInfo {
        val info = BridgeSubscriberInfo()
        for (index in indexes) {
            val classMap = HashMap<String, Class<*>>()
            index.getSubscriberClassMap(classMap)
            for ((methodName, moduleClass) in classMap) {
                // An index entry declared for a superclass or interface of this class applies too,
                // e.g. a method indexed under a base module class is found for its subclass.
                if (!moduleClass.isAssignableFrom(clazz)) {
                    continue
                }
                val infoMap = HashMap<Class<*>, BridgeSubscriberInfo>()
                // Asks the index for this method's infos, keyed by the class that declares it.
                index.getSubscriberInfoMap(infoMap, methodName)
                infoMap[moduleClass]?.get(methodName)?.let { info.put(methodName, it) }
            }
        }
        // Class first, then superclasses, then interfaces; a name already taken by the index or by
        // a type earlier in this list keeps its first method, so a subclass's method beats an
        // inherited one of the same name.
        for (type in typesOf(clazz)) {
            for (method in type.declaredMethods) {
                val annotation = method.getAnnotation(BridgeMethod::class.java) ?: continue
                if (info.get(annotation.value) != null) {
                    continue
                }
                // A method with a parameter that has neither bridge annotation is skipped.
                val params = paramInfos(method) ?: continue
                // Lets private methods be invoked.
                method.isAccessible = true
                info.put(annotation.value, BridgeMethodInfo(method, annotation.value, annotation.privilege, annotation.sync, params))
            }
        }
        return info
    }

    /** The class, then its superclasses and every interface that they implement. */
    private fun typesOf(clazz: Class<*>): List<Class<*>> {
        val types = ArrayList<Class<*>>()
        var type: Class<*>? = clazz
        while (type != null && type != Any::class.java) {
            types.add(type)
            type = type.superclass
        }
        var i = 0
        while (i < types.size) {
            types[i].interfaces.filterNot { it in types }.forEach { types.add(it) }
            i++
        }
        return types
    }

    /** Null when a parameter is neither the context nor a named param: such a method can't be called. */
    private fun paramInfos(method: Method): Array<BridgeParamInfo>? {
        val types = method.parameterTypes
        val annotations = method.parameterAnnotations
        val infos = ArrayList<BridgeParamInfo>()
        for (i in types.indices) {
            val param = annotations[i].filterIsInstance<BridgeParam>().firstOrNull()
            infos.add(
                when {
                    // The context annotation is checked first, so it wins when a parameter carries
                    // both.
                    annotations[i].any { it is BridgeContextParam } -> BridgeParamInfo(BridgeParamInfo.TYPE_CONTEXT)
                    param != null -> BridgeParamInfo(BridgeParamInfo.TYPE_PARAM, types[i], param.value, defaultValue(types[i]), param.required)
                    else -> {
                        Log.w(TAG, "parameter $i of ${method.name} has no bridge annotation")
                        return null
                    }
                }
            )
        }
        return infos.toTypedArray()
    }

    /**
     * Primitive parameters need a value, since Method.invoke can't unbox null; types not listed
     * here default to null.
     */
    private fun defaultValue(type: Class<*>): Any? = when (type) {
        String::class.java -> ""
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> 0
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> 0L
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> 0.0
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> 0f
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> false
        else -> null
    }

    private fun buildArgs(info: BridgeMethodInfo, params: JSONObject, context: BridgeContext): Array<Any?> =
        Array(info.params.size) { i ->
            val param = info.params[i]
            val type = param.type
            when {
                param.paramType == BridgeParamInfo.TYPE_CONTEXT -> context
                // The ALL_PARAMS name receives the whole params object, or its JSON text for a
                // String parameter.
                param.name == BridgeParamInfo.ALL_PARAMS -> if (type == String::class.java) params.toString() else params
                // A missing key and a JSON null both count as absent.
                !params.has(param.name) || params.isNull(param.name) -> {
                    if (param.isRequired) {
                        // call catches this and answers with a params error result.
                        throw IllegalArgumentException("the param ${param.name} is required")
                    }
                    // The param's own default comes first, else the type's default, e.g. 0 for an
                    // Int or null for a JSONObject.
                    param.defaultValue ?: type?.let { defaultValue(it) }
                }
                else -> convert(param.name, params.get(param.name), type)
            }
        }

    private fun convert(name: String, value: Any, type: Class<*>?): Any? {
        val converted: Any? = when (type) {
            null -> value
            String::class.java -> value.toString()
            // Numbers convert directly and text is parsed: 3.9 becomes 3, "42" becomes 42, and
            // "abc" gives null.
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value.toString().toIntOrNull()
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value.toString().toLongOrNull()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull()
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: value.toString().toFloatOrNull()
            // Only a JSON boolean or the exact text "true" or "false" converts; "1" or "TRUE"
            // gives null.
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as? Boolean ?: value.toString().toBooleanStrictOrNull()
            // A JSON string holding an object's text is parsed into one.
            JSONObject::class.java -> value as? JSONObject ?: runCatching { JSONObject(value.toString()) }.getOrNull()
            JSONArray::class.java -> value as? JSONArray ?: runCatching { JSONArray(value.toString()) }.getOrNull()
            else -> if (type.isInstance(value)) value else null
        }
        // Any null result, e.g. "abc" for an Int, becomes the exception that call answers as a
        // params error.
        return converted ?: throw IllegalArgumentException("the param $name is not a ${type?.simpleName}")
    }

    private fun reportError(name: String, msg: String) {
        Log.w(TAG, "$name: $msg")
        // service is set only once ensureInit finds a BridgeService, so before that, or without
        // one, errors are only logged.
        if (config.isReportError) {
            service?.reportErrorInfo(TAG, "$name: $msg")
        }
    }
}
