/*
 * Names the four encodings JsonTransport applies to request and response bodies.
 */
package net.ot24.et.http;

public enum CompressMode {
	gZip,
    zipLib,
	noUseZipAndBase64,
	base64Only;
}
