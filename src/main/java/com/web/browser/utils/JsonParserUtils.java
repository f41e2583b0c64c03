package com.web.browser.utils;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {

    /**
     * Метод возвращает значение обьекта по переданному адресу
     * "/./.."
     *
     * @param obj обьект данные которого нужно получить
     * @param path адресс обьекта
     * @return значение обьекта по переданному адресу
     */
    public static Object getJsonValue(JSONObject obj, String path) {
        return findJsonValueByPath(obj, path);
    }

    public static Object getJsonValue(JSONArray obj, String path) {
        return findJsonValueByPath(obj, path);
    }

    /**
     * Segments are split on "/". A key is looked up in an object and a numeric index in an array,
     * so "items/0/name" walks three levels.
     */
    private static Object findJsonValueByPath(Object obj, String path) {
        String[] argsPath = path.split("/");
        int iLevel = argsPath.length;

        try {
            // A path of only slashes, such as "/", splits into zero segments and yields null.
            if (iLevel > 0) {
                Object result = obj;
                for (int step = 0; step < argsPath.length; step++) {
                    if (result instanceof JSONObject) {
                        if (((JSONObject) result).has(argsPath[step])) {
                            result = ((JSONObject) result).get(argsPath[step]);
                        } else {
                            return null;
                        }
                    } else if (result instanceof JSONArray) {
                        // A segment that is not a number here throws NumberFormatException, which
                        // is caught below like JSONException.
                        int arrIndex = Integer.parseInt(argsPath[step]);
                        // A negative index passes this check, but get then throws JSONException,
                        // so the method logs and returns null.
                        if (((JSONArray) result).length() > arrIndex) {
                            result = ((JSONArray) result).get(arrIndex);
                        } else {
                            return null;
                        }
                    } else {
                        // A path that goes on below a string, number or boolean finds nothing.
                        return null;
                    }
                }
                return result;
            }
        } catch (JSONException | NumberFormatException e) {
            Logger.error(new LogException("Error getting JSON value", e), "CONFIGS");
        }
        return null;
    }

    /**
     * Метод пытается получить значение параметра JSON и возвращает переданное значение, если не удалось
     *
     * @param json         JSON данные в виде обьекта
     * @param defaultValue значение, которое вернется, если json равен null
     * @return значение параметра в виде String или, если json равен null, значение переданное по умолчанию
     */
    public static String getStringOrDefault(Object json, String defaultValue) {
        if (json != null) {
            if (json instanceof String) {
                return (String) json;
            } else {
                return String.valueOf(json);
            }
        }
        return defaultValue;
    }


    /**
     * Метод пытается получить значение параметра JSON и возвращает новый обьект Boolean, результата парсинга
     *
     * @param json      JSON данные преобразованые в обьект
     * @param isNecessary флаг необходимости данных, для логирования необходимых данных с ошибкой
     * @return true или false, в зависимости от значения параметра
     */
    public static Boolean getBooleanValue(Object json, boolean isNecessary) {
        if (json != null) {
            if (json instanceof Boolean) {
                return ((Boolean) json).booleanValue();
            } else if (json instanceof String) {
                // Only "1" or "true" in any case gives true. "yes" or "0" gives false.
                return ("1".equalsIgnoreCase(String.valueOf(json))) || (Boolean.parseBoolean(String.valueOf(json)));
            } else if (json instanceof Integer) {
                // Only Integer is checked, so a Long or Double value gives false.
                return ((Integer) json) > 0;
            }
            if (isNecessary) {
                Logger.error(new LogException("Error parse data:" + json + ", Boolean expected here"));
            }
        }
        return false;
    }
    /**
     * Метод пытается получить значение параметра JSON целочисленного типа
     *
     * @param json      JSON данные преобразованые в обьект
     * @param isNecessary флаг необходимости данных, для логирования необходимых данных с ошибкой
     * @return значение
     */
    public static Integer getIntegerValue(Object json, boolean isNecessary) {
        if (json != null) {
            // A Long or Double value falls through and returns 0 without logging, whatever
            // isNecessary is.
            if (json instanceof Integer) {
                return (Integer) json;
            } else if (json instanceof String) {
                try {
                    return Integer.parseInt(String.valueOf(json));
                } catch (NumberFormatException e) {
                    if (isNecessary) {
                        Logger.error(new LogException("Error parse data:" + json + ", Integer expected here"));
                    }
                }
            }

        }
        return 0;
    }

    /**
     * Метод пытается получить длинну јsonArray и возвращает -1, если data был передан не как JSONArray
     * @param json  json array
     * @param isNecessary необходимо ли
     * @return значение
     */
    public static int getJsonArrayLength(Object json, boolean isNecessary) {
        // -1 tells "not an array" apart from an empty array, which returns 0.
        if (json != null) {
            if (json instanceof JSONArray) {
                return ((JSONArray) json).length();
            } else if (isNecessary) {
                Logger.error(new LogException("Error parse data:" + json + ", JSONArray expected here"));
            }
        }
        return -1;
    }


    /**
     * Метод проверяет, соответствует ли url адрес хотя бы одному из шаблонов
     * @param url       проверяемый адрес
     * @param patterns  шаблон передоваемы в виде "des%sgreg"
     * @return          true - match присутствует, false - match отсутствует
     */
    public static boolean matchesAnyPattern(String url, String[] patterns) {
        boolean result = false;
        String regex;
        Pattern pattern;
        Matcher matcher;
        for(String patternString : patterns) {
            regex = Pattern.quote(patternString).replace("%s", "\\E.*\\Q");
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(url);
            if (matcher.matches()) {
                result = true;
                break;
            }
        }
        return result;
    }

}
