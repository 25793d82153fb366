#!/usr/bin/env python3
"""Stand-in for the app's content server, which can't be had here. It answers the requests that
ApiCorService declares, from a JSON data file, on this machine only.
Usage: python3 stubs/content_server.py PORT DATA_FILE"""
import json
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

# Each kind of item, with the JSON field that holds one of them; a list is held in <field>List.
KINDS = {"journals": "journal", "lessons": "lesson", "resources": "resource", "summits": "summit", "tips": "tip"}
TOPIC_KINDS = ("journals", "lessons", "resources")
SINGLE_KINDS = ("lessons", "summits", "tips")


def shown(item):
    return {"id": item["id"], "title": item["title"]}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.strip("/").split("/")
        if len(parts) == 3 and parts[0] == "apps" and parts[1] == DATA["app"] and parts[2] in KINDS:
            featured = "featured" in parse_qs(url.query, keep_blank_values=True)
            found = [i for i in DATA[parts[2]] if i.get("featured") or not featured]
        elif len(parts) == 3 and parts[0] == "topics" and parts[1] in DATA["topics"] and parts[2] in TOPIC_KINDS:
            found = [i for i in DATA[parts[2]] if i.get("topic") == parts[1]]
        elif len(parts) == 2 and parts[0] in SINGLE_KINDS:
            for item in DATA[parts[0]]:
                if item["id"] == parts[1]:
                    return self.answer(200, {KINDS[parts[0]]: shown(item)})
            return self.answer(404, {"error": "no such " + KINDS[parts[0]]})
        else:
            return self.answer(404, {"error": "not found"})
        self.answer(200, {KINDS[parts[2]] + "List": [shown(i) for i in found]})

    def do_POST(self):
        if self.path != "/login":
            return self.answer(404, {"error": "not found"})
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        fields = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        if fields in DATA["users"]:
            self.answer(200, {"token": secrets.token_hex(16)})
        else:
            self.answer(401, {"error": "wrong login"})


if __name__ == "__main__":
    with open(sys.argv[2]) as data_file:
        DATA = json.load(data_file)
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
