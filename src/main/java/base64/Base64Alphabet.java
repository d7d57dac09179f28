package base64;

/**
 * The Base64 alphabet (RFC 4648, section 4) that Base64OutputStream writes: chars holds the 64
 * digits by index and pad fills the last group.
 */
final class Base64Alphabet {

	static final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	static final char pad = '=';
}
