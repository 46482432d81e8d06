// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597); its Immediate (class_4598)
// hands out buffers that record the vertices drawn per layer.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        @Override
        public class_4588 getBuffer(class_1921 layer) { return standin.client.DrawLog.buffer(layer); }

        /** Draws what was buffered; the recording already holds it. */
        public void method_22993() {}
    }
}
