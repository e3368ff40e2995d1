// Stand-in for Minecraft's Text (class_2561): a plain literal string.
package net.minecraft;

public record class_2561(String text) {
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public String getString() {
        return text;
    }
}
