// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack (stubs/minecraft): a stack of 2D offsets (z is only depth).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps only a summed translation for each level, where Minecraft's PoseStack holds pose and
 * normal matrices. offsetX and offsetY have no counterpart in the real class, and they truncate
 * the float offsets to int.
 */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new float[] {0, 0, 0});
    }

    public void m_85836_() {
        stack.push(stack.peek().clone());
    }

    public void m_85849_() {
        stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public int offsetX() {
        return (int) stack.peek()[0];
    }

    public int offsetY() {
        return (int) stack.peek()[1];
    }
}
