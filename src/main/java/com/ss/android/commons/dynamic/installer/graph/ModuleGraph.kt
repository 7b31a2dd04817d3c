/*
 * Keeps ModuleNodes in a map keyed by name and creates each node on first lookup, so one name
 * always maps to one node. The get operator and configure run builder blocks against the graph.
 */
package com.ss.android.commons.dynamic.installer.graph

/**
 * the graph of module nodes
 *
 */
class ModuleGraph {
    private val nodes = hashMapOf<String, ModuleNode>()

    fun getOrCreateNode(name: String): ModuleNode {
        return nodes.getOrPut(name) {
            ModuleNode(name)
        }
    }

    var cacheDuration: Long = defaultCacheDuration
    var refreshInterval: Long = defaultRefreshInterval

    /**
     * graph["a"] { ... } creates node a if it is missing and runs the block with that node as
     * receiver.
     */
    inline operator fun get(name: String, block: ModuleNode.() -> Unit) {
        getOrCreateNode(name).block()
    }

    inline fun configure(block: ModuleGraph.() -> Unit) {
        block()
    }
}
