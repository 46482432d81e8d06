// Stand-in for Minecraft's ModelTransformationMode (intermediary class_811).
package net.minecraft;

public enum class_811 {
    field_4315("none"), field_4323("thirdperson_lefthand"), field_4320("thirdperson_righthand"),
    field_4321("firstperson_lefthand"), field_4322("firstperson_righthand"), field_4316("head"),
    field_4317("gui"), field_4318("ground"), field_4319("fixed");

    private final String displayName;

    class_811(String displayName) { this.displayName = displayName; }

    /** The mode with this model-JSON name, or null. */
    public static class_811 byName(String name) {
        for (class_811 m : values()) if (m.displayName.equals(name)) return m;
        return null;
    }
}
