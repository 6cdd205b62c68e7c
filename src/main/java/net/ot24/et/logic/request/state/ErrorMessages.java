/*
 * Maps server result codes, held as strings, to localized messages from string resources named
 * et_call_error_ plus the code. getMessage falls back to the generic et_call_error_code text for
 * any code not in the map. The map is filled once, in the static initializer, the first time the
 * class is used. Runtimes.getContext() must already return a context at that point, and the
 * strings keep the configuration that was current then.
 */
package net.ot24.et.logic.request.state;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class ErrorMessages {

  /**
   * Raw map from code text to message text; keys compare as strings, so "0100" is a different code
   * from "100".
   */
  static Map messages = new HashMap();

  static {
    // 通用错误消息
    messages.put("-100",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_100_1")));
    // Above, "-100" uses the resource et_call_error_100_1, the only entry whose resource name is
    // not et_call_error_ plus its key; "100" is a separate key with its own resource.
    messages.put("100",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_100")));
    messages.put("101",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_101")));
    messages.put("102",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_102")));
    messages.put("103",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_103")));
    messages.put("104",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_104")));
    messages.put("201",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_201")));
    messages.put("202",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_202")));
    messages.put("204",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_204")));
    messages.put("205",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_205")));
    messages.put("206",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_206")));
    messages.put("301",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_301")));
    messages.put("302",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_302")));
    messages.put("303",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_303")));
    // "801" sits between the 300 and 400 codes; insertion order has no effect on lookups in a
    // HashMap.
    messages.put("801",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_801")));
    messages.put("401",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_401")));
    messages.put("402",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_402")));
    messages.put("403",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_403")));
    messages.put("404",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_404")));
    messages.put("405",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_405")));
    messages.put("406",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_406")));
    messages.put("407",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_407")));
    messages.put("408",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_408")));
    messages.put("409",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_409")));
    messages.put("410",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_410")));
    messages.put("411",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_411")));

    messages.put("701",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_701")));
    messages.put("702",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_702")));
    messages.put("703",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_703")));

    // 902 and 903 are listed here while 901 is added near the end; all three resolve the same way.
    messages.put("902",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_902")));
    messages.put("903",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_903")));

    messages.put("1001",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1001")));
    messages.put("1002",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1002")));
    messages.put("1003",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1003")));
    messages.put("1004",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1004")));
    messages.put("1005",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1005")));
    messages.put("1006",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1006")));
    messages.put("1007",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1007")));
    messages.put("1008",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1008")));
    messages.put("1009",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1009")));
    // The key here is the five-digit "10010", not "1010": getMessage("1010") finds no entry and
    // returns the generic text, while getMessage("10010") returns the et_call_error_10010 text.
    messages.put("10010",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_10010")));
    messages.put("10011",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_10011")));
    messages.put("10012",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_10012")));

    // "1011" and "1012" are keys distinct from "10011" and "10012" above.
    messages.put("1011",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1011")));
    messages.put("1012",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1012")));
    messages.put("1021",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1021")));
    messages.put("1022",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1022")));
    messages.put("1023",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1023")));
    messages.put("1031",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1031")));
    // "1061" is placed before 1041 and 1051; as with every entry, the order has no effect.
    messages.put("1061",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1061")));
    messages.put("1041",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1041")));
    messages.put("1051",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1051")));

    messages.put("1071",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1071")));
    messages.put("1072",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1072")));

    // The codes from here on are out of numeric order, yet each key in the whole map appears only
    // once, so no put overwrites an earlier one.
    messages.put("501",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_501")));
    messages.put("901",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_901")));
    messages.put("203",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_203")));
    messages.put("505",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_505")));
    messages.put("1020",
            Runtimes.getContext().getString(EtR.getStringId("et_call_error_1020")));
  }

  /**
   * Looks the code up in the map; a null result selects the generic et_call_error_code message,
   * and this covers both an unknown code and a null code, because HashMap accepts a null key
   * lookup. Example: getMessage("101") returns the et_call_error_101 text, and getMessage("999")
   * returns the generic text.
   */
  public static String getMessage(String code) {
    String result = (String) messages.get(code);
    return result == null ? Runtimes.getContext().getString(
            EtR.getStringId("et_call_error_code")) : result;
  }

}
