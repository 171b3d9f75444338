// Stand-in for Minecraft 1.20.1 (not the game): the camera's view volume.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
