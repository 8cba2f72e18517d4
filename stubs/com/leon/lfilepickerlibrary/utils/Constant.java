// Replacement for the file picker's constants: the result extra that carries the chosen paths.
package com.leon.lfilepickerlibrary.utils;

public class Constant {
    public static final String RESULT_INFO = "paths";
}
