/*
 * HTTP verbs for SparkApiClient; send passes toString to setRequestMethod.
 */
package unnamed;

enum SparkHttpMethod { POST, GET, PUT };
