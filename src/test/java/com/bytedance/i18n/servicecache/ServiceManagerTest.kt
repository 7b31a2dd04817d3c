/*
 * Checks ServiceManager against the test registrations of Greeter. getService, loadFirst and
 * ClaymoreServiceLoader.load are each expected to return the first registration, the object
 * LoudGreeter itself. iterator is expected to give both registrations in order, reusing instances.
 * An interface with no registration must give null from getServiceOrNull and an
 * IllegalStateException from getService.
 */
package com.bytedance.i18n.servicecache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ServiceManagerTest {

    interface Greeter {
        fun greet(): String
    }

    object LoudGreeter : Greeter {
        override fun greet() = "HELLO"
    }

    class QuietGreeter : Greeter {
        override fun greet() = "hello"
    }

    interface Unregistered

    @Test
    fun getServiceResolvesTheFirstRegistrationAndAnObjectToItsInstance() {
        // assertSame shows that an object registration resolves to its single instance, not a
        // copy.
        assertSame(LoudGreeter, ServiceManager.getService(Greeter::class.java))
        assertSame(LoudGreeter, Greeter::class.java.loadFirst())
        assertSame(LoudGreeter, ClaymoreServiceLoader.load(Greeter::class.java))
    }

    @Test
    fun iteratorGivesEveryRegistrationInOrderAndCachesThem() {
        val first = ServiceManager.iterator(Greeter::class.java).asSequence().toList()
        val second = ServiceManager.iterator(Greeter::class.java).asSequence().toList()
        assertEquals(listOf("HELLO", "hello"), first.map { it.greet() })
        // The same QuietGreeter from two iterations means the class is built once and cached.
        assertSame(first[1], second[1])
    }

    @Test
    fun anUnregisteredServiceIsNullOrAnError() {
        assertNull(ServiceManager.getServiceOrNull(Unregistered::class.java))
        val error = runCatching { ServiceManager.getService(Unregistered::class.java) }.exceptionOrNull()
        // Compares the exact class, so a subclass of IllegalStateException would fail this check.
        assertEquals(IllegalStateException::class.java, error?.javaClass)
    }
}
