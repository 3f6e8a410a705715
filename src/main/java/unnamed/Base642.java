package unnamed;

public class Base642 {
	static public byte[] decode(String str, int flags) {
        byte[] input = str.getBytes();
        Base64Decoder decoder = new Base64Decoder(flags, new byte[input.length*3/4]);

        if (!decoder.process(input, input.length)) {
            throw new IllegalArgumentException("bad base-64");
        }
        byte[] temp;
        if (decoder.position == decoder.output.length) {
            temp = decoder.output;
        } else {
            temp = new byte[decoder.position];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.position);
        }
        return temp;
	}
	static public byte[] encode(byte[] input, int flags) {
        int len = input.length;
        Base64Encoder encoder = new Base64Encoder(flags);
        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;
        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0: break;
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }
        // Account for the newlines, if any (one per 57 input bytes).
        if (encoder.breakLines && len > 0) {
            int lines = (len-1) / 57 + 1;
            output_len += lines * (encoder.useCrlf ? 2 : 1);
        }

        encoder.output = new byte[output_len];
        encoder.process(input, len);

        assert encoder.position == output_len;

        return encoder.output;
	}
	private Base642() {}
}
