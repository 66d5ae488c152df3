#!/usr/bin/env python3
"""Stand-in for the app's backend (newUrl, the ntyyap paths of QTApiService), which can't be had here.

Answers in QTCommonResult's shape {code, message, data}:
  POST ntyyap/agmbrv/configInfo/list.json       the entry of data/config.json that the body's configKey names
  POST ntyyap/agmbrv/protocol/config/getConfig.json  the agreement list of data/agreements.json
  POST ntyyap/agmbrv/feedback/add.json          stores the feedback, one JSON line each, in the store file
  GET  /agreements/<name>.html                  a plain page for each agreement URL the list gives out
Usage: backend.py [port] [feedback store file]   (defaults: 18080, target/stubs/feedback.jsonl)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
STORE = sys.argv[2] if len(sys.argv) > 2 else os.path.join("target", "stubs", "feedback.jsonl")


def load(name):
    with open(os.path.join(HERE, "data", name), encoding="utf-8") as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, kind="application/json; charset=utf-8"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def result(self, code, message, data=None):
        self.answer(200, json.dumps({"code": code, "message": message, "data": data}, ensure_ascii=False))

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8") if length else ""
        try:
            body = json.loads(raw) if raw else {}
        except ValueError:
            return self.result(400, "body is not JSON")
        path = self.path.split("?")[0]
        if path.endswith("/configInfo/list.json"):
            entry = load("config.json").get(body.get("configKey") or "")
            if entry is None:
                return self.result(404, "no config for key %r" % body.get("configKey"))
            return self.result(200, "success", dict(entry, configKey=body.get("configKey"),
                                                    channelName=body.get("channelName"),
                                                    appSource=body.get("appSource")))
        if path.endswith("/protocol/config/getConfig.json"):
            return self.result(200, "success", load("agreements.json"))
        if path.endswith("/feedback/add.json"):
            if not body.get("content"):
                return self.result(400, "content is empty")
            os.makedirs(os.path.dirname(os.path.abspath(STORE)), exist_ok=True)
            with open(STORE, "a", encoding="utf-8") as f:
                f.write(json.dumps(body, ensure_ascii=False) + "\n")
            return self.result(200, "success", "反馈已收到")
        self.result(404, "no such path " + path)

    def do_GET(self):
        name = self.path.split("?")[0].rsplit("/", 1)[-1]
        titles = {a["protocolUrl"].rsplit("/", 1)[-1]: a["title"] for a in load("agreements.json")}
        if name not in titles:
            return self.answer(404, "not found", "text/plain")
        self.answer(200, "<html><head><title>%s</title></head><body><h1>%s</h1></body></html>"
                    % (titles[name], titles[name]), "text/html; charset=utf-8")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
