package variables;

import java.util.LinkedHashMap;

import values.Variable;

/**
 * The declared variables by name, and the callbacks waiting for names not declared yet.
 */
public class VariableController {
    public final LinkedHashMap<String, Variable> variables = new LinkedHashMap<>();
    public final LinkedHashMap pendingSubscribers = new LinkedHashMap();

    public Variable getVariable(String name) {
        return variables.get(name);
    }
}
