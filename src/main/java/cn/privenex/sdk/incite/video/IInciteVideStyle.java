package cn.privenex.sdk.incite.video;

/**
 * Names the local layouts used for the reward video's start, float and end boards.
 */
public interface IInciteVideStyle {

    String getStartBoardStyleId();

    String getFloatBoardStyleId();

    String getEndBoardStyleId();
}
