package cn.privenex.sdk.common.imageloader;

/**
 * Placeholder kept for an ad material while it is rendered.
 */
public class RenderImageBean {
}
