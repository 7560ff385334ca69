// Stand-in for the AlteRio SDK's constants (not served here): the pid of each package name.
package com.alterio.sdk.constants;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    public static final Map<String, Integer> pidToPkgMap = new HashMap<String, Integer>() {
        {
            put("SGMY_GOOGLE", 18);
            put("SGMY_SELF", 19);
            put("INA_SELF", 20);
            put("INA_GOOGLE", 21);
        }
    };
}
