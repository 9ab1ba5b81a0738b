#!/usr/bin/env python3
"""Stand-in for the book-information service: answers GET <base><isbn> with the JSON of the book
in books.json (beside this file) whose isbn13 or isbn10 is <isbn>, and 404 for any other ISBN.
Run: python3 stubs/book-service.py [port]   (localhost, port 8081 by default)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "books.json"), encoding="utf-8") as f:
    BOOKS = {isbn: book for book in json.load(f) for isbn in (book["isbn13"], book["isbn10"])}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        book = BOOKS.get(self.path.rstrip("/").rsplit("/", 1)[-1])
        body = json.dumps(book or {"msg": "book_not_found"}, ensure_ascii=False).encode("utf-8")
        self.send_response(200 if book else 404)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8081), Handler).serve_forever()
