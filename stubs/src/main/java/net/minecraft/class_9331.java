// Stand-in for Minecraft's ComponentType (class_9331): a key of an item stack's components.
package net.minecraft;

public final class class_9331<T> {
}
