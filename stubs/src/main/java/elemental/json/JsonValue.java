/* Stand-in for the JSON library class of this name, not the library itself: only what this project calls. */
package elemental.json;

/** A value the page returned; the host that reads it from the page says what it is as a boolean. */
@FunctionalInterface
public interface JsonValue {
    boolean asBoolean();
}
