// Stand-in for Minecraft's Item (class_1792): named after its registry id, "gold_ingot" reads "Gold Ingot".
package net.minecraft;

public class class_1792 {
    public class_2561 method_63680() {
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(this).path().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }
}
