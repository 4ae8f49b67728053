package cn.privenex.sdk.exception;

/**
 * Thrown when an ad carries no native material.
 */
public class NoSuchMaterialException extends Exception {
    public NoSuchMaterialException(String message) {
        super(message);
    }
}
