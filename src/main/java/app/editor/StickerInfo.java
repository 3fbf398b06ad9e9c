package app.editor;

/**
 * One record per placed sparkle; the editor only counts them.
 */
public class StickerInfo {
}
