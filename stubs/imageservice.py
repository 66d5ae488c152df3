#!/usr/bin/python3
"""Stand-in for the image-processing service the app calls at bd_api (getHost(OTHER_URL)).

The real service is a remote server that cannot be had here. This one answers the same calls:
  GET/POST /oauth/2.0/token?grant_type=client_credentials  -> {"access_token", "expires_in"}
  POST /rest/2.0/image-process/v1/<path>  (form: access_token, image = base64, ...)
       -> {"image": base64 JPEG, "log_id"}; a missing or unknown token gets
          {"error_code": 110, "error_msg": "Access token invalid or no longer valid"}.
Each path applies a plain visible change of its own to the image (see EFFECTS).
Needs Pillow (Debian package python3-pil; run it with /usr/bin/python3).
Usage: imageservice.py [port]   (or env IMAGESERVICE_PORT; default 18081)
"""
import base64
import io
import json
import os
import random
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

from PIL import Image, ImageEnhance, ImageOps

PREFIX = "/rest/2.0/image-process/v1/"
EFFECTS = {
    "selfie_anime": lambda im: ImageOps.posterize(im, 2),
    "colourize": lambda im: ImageOps.colorize(ImageOps.grayscale(im), "#3a1a00", "#ffd27f"),
    "image_quality_enhance": lambda im: ImageEnhance.Brightness(im).enhance(1.5),
    "style_trans": lambda im: ImageOps.invert(im),
    "dehaze": lambda im: ImageOps.grayscale(im).convert("RGB"),
    "contrast_enhance": lambda im: ImageEnhance.Contrast(im).enhance(2.0),
    "stretch_restore": lambda im: ImageOps.mirror(im),
}
TOKENS = set()


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, status=200):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def params(self):
        url = urlsplit(self.path)
        fields = parse_qs(url.query)
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            fields.update(parse_qs(self.rfile.read(length).decode()))
        return url.path, {k: v[0] for k, v in fields.items()}

    def do_GET(self):
        self.handle_call()

    def do_POST(self):
        self.handle_call()

    def handle_call(self):
        path, fields = self.params()
        if path == "/oauth/2.0/token":
            if fields.get("grant_type") != "client_credentials":
                return self.answer({"error": "unsupported_grant_type",
                                    "error_description": "The authorization grant type is not supported"}, 400)
            token = "24." + secrets.token_hex(16)
            TOKENS.add(token)
            return self.answer({"access_token": token, "expires_in": 2592000})
        effect = EFFECTS.get(path[len(PREFIX):]) if path.startswith(PREFIX) else None
        if effect is None:
            return self.answer({"error_code": 3, "error_msg": "Unsupported openapi method"})
        log_id = random.randrange(10 ** 15, 10 ** 16)
        if fields.get("access_token") not in TOKENS:
            return self.answer({"error_code": 110, "error_msg": "Access token invalid or no longer valid",
                                "log_id": log_id})
        try:
            image = Image.open(io.BytesIO(base64.b64decode(fields.get("image", "")))).convert("RGB")
        except Exception:
            return self.answer({"error_code": 216201, "error_msg": "image format error", "log_id": log_id})
        out = io.BytesIO()
        effect(image).save(out, "JPEG", quality=90)
        self.answer({"image": base64.b64encode(out.getvalue()).decode(), "log_id": log_id})

    def log_message(self, fmt, *args):
        sys.stderr.write("imageservice: " + (fmt % args) + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("IMAGESERVICE_PORT", "18081"))
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
