/*
 * A named node that records dependency names and, on first read, resolves them into an ordered
 * list. Each dependency comes before the modules needing it, and the node itself is last. Names
 * are always looked up in defaultGraph, whichever graph created the node. The result is cached, so
 * later addDependencies calls do not change it.
 */
package com.ss.android.commons.dynamic.installer.graph

import java.util.LinkedList

/**
 * a node in module graph
 *
 */
class ModuleNode(
    val name: String
) {
    private val dependencies = LinkedList<String>()

    private var resolvedChain: LinkedList<ModuleNode>? = null

    val resolvedDependencies: LinkedList<ModuleNode>?
        get() {
            if (resolvedChain == null) {
                resolvedChain = resolveChain()
            }
            return resolvedChain
        }

    fun addDependencies(nameList: List<String>) {
        this.dependencies.addAll(nameList)
    }

    private fun resolveChain(): LinkedList<ModuleNode> {
        val modules = LinkedList<ModuleNode>()
        collectDependencies(this.name, modules, hashSetOf())
        return modules
    }

    private fun collectDependencies(
        klass: String,
        modules: LinkedList<ModuleNode>,
        visitedClasses: HashSet<String>
    ) {
        val node = defaultGraph.getOrCreateNode(klass)
        // The node is created before this check, so every name reached exists in defaultGraph
        // afterwards.
        if (visitedClasses.contains(klass)) {
            return
        }
        for (d in node.dependencies) {
            collectDependencies(d, modules, visitedClasses)
        }
        // Added after its dependencies. For a on [b, c] and b on [c]: c, then b, then a. The
        // second visit to c is skipped, giving [c, b, a].
        modules.add(node)
        visitedClasses.add(klass)
    }

    override fun toString(): String {
        return super.toString() + ":" + this.name
    }
}
