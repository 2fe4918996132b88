package unnamed;

/**
 * The ten free texts of a document (Text1 to Text10).
 */
class DescriptionTexts {

}
