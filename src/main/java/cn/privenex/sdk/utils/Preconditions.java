/*
 * Returns obj unchanged, or throws a NullPointerException with no message when it is null.
 */
package cn.privenex.sdk.utils;

public class Preconditions {
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
